/*
 * Shows a title-less side-show prompt that cannot be cancelled, built from the dialog_side_show
 * layout, with accept and cancel image buttons and a timer text view. A countdown timer built with
 * that text view and the dialog starts right after show(). Either button dismisses the dialog,
 * cancels that timer and hands params and responseLabel to the caller's listener: accept goes to
 * the positive callback, cancel to the negative one. Unlike CustomAlertBuilderDialog, both buttons
 * are always present, and the timer is a final local rather than an array slot, because it exists
 * before the handlers are set.
 */
package com.pelritia.teenpatti_ultimate.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelritia.teenpatti_ultimate.R;
import com.pelritia.teenpatti_ultimate.business_logic.MyCountDownTimer;
import com.pelritia.teenpatti_ultimate.global.GlobalData;

public class SideShowDialog {

    static OnSideShowDialogButtonClickListener onSideShowDialogButtonClickListener;

    public interface OnSideShowDialogButtonClickListener {
        void onSideShowDialogPositiveButtonClickListener(final String params, final String responseLabel);

        void onSideShowDialogNegativeButtonClickListener(final String params, final String responseLabel);
    }

    /**
     * Static and separate from the same-named field in CustomAlertBuilderDialog. It holds only the
     * newest dialog's timer; each dialog's buttons stop their own.
     */
    static MyCountDownTimer myCountDownTimerSideShow = null;

    public static void sideShowDialog(final OnSideShowDialogButtonClickListener sideShowDialogButtonClickListener, Activity activity, final String params, final String responseLabel) {
        onSideShowDialogButtonClickListener = sideShowDialogButtonClickListener;
        // Cleared first, so that until start() returns below the field does not point at an
        // earlier dialog's timer.
        myCountDownTimerSideShow = null;
        final Dialog dialogAlert = new Dialog(activity);
        dialogAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and outside taps are ignored, so the prompt ends only through the two buttons or
        // the timer's own handling.
        dialogAlert.setCancelable(false);
        dialogAlert.setContentView(R.layout.dialog_side_show);
        final TextView tvSideShowTimer = (TextView) dialogAlert.findViewById(R.id.tvSideShowTimer);
        ImageButton imgBtnCancel = (ImageButton) dialogAlert.findViewById(R.id.imgBtnCancel);
        ImageButton imgBtnAccept = (ImageButton) dialogAlert.findViewById(R.id.imgBtnAccept);
        // The timer is also given the dialog.
        final MyCountDownTimer myCountDownTimer = new MyCountDownTimer(GlobalData.SIDE_SHOW_TIME, GlobalData.INTERVAL, tvSideShowTimer, MyCountDownTimer.SIDE_SHOW, dialogAlert);
        imgBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogAlert.dismiss();
                // Order is dismiss, stop the timer, then notify, so the listener runs with the
                // prompt closed and no countdown left running.
                myCountDownTimer.cancel();
                sideShowDialogButtonClickListener.onSideShowDialogNegativeButtonClickListener(params, responseLabel);
            }
        });
        imgBtnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogAlert.dismiss();
                myCountDownTimer.cancel();
                sideShowDialogButtonClickListener.onSideShowDialogPositiveButtonClickListener(params, responseLabel);
            }
        });
        dialogAlert.show();
        // start() is called only after show(), so the countdown begins once the prompt is on
        // screen.
        myCountDownTimerSideShow = (MyCountDownTimer) myCountDownTimer.start();
    }
}
