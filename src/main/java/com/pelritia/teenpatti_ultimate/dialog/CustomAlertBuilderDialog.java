package com.pelritia.teenpatti_ultimate.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.pelritia.teenpatti_ultimate.business_logic.MyCountDownTimer;

/**
 * Builds a stock AlertDialog that back press and outside touch cannot dismiss, paired with an
 * 11-second countdown timer.
 */
public class CustomAlertBuilderDialog {

    /**
     * Shared by every call: each new dialog replaces it, so clicks on any open dialog reach the
     * listener passed most recently.
     */
    static OnCustomAlertBuilderDialogButtonClickListener onCustomAlertBuilderDialogButtonClickListener;

    public interface OnCustomAlertBuilderDialogButtonClickListener {
        void onCustomAlertBuilderDialogPositiveButtonClickListener(String params, final String responseLabel);

        void onCustomAlertBuilderDialogNegativeButtonClickListener(String params, final String responseLabel);
    }

    /**
     * Also static, so it holds only the timer of the newest dialog.
     */
    static MyCountDownTimer myCountDownTimerSideShow = null;

    public static void showConfirmAlertDialog(OnCustomAlertBuilderDialogButtonClickListener customAlertBuilderDialogButtonClickListener, Activity activity, String title, String message, final int icon,
                                              final String params, final String negativeButtonName, String positiveButtonName, final String responseLabel) {
        onCustomAlertBuilderDialogButtonClickListener = customAlertBuilderDialogButtonClickListener;
        myCountDownTimerSideShow = null;
        AlertDialog.Builder builder;

        builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setIcon(icon);
        builder.setCancelable(false);
        builder.setPositiveButton(positiveButtonName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int id) {
                dialog.cancel();
                // Stops whichever timer the field holds, which is this dialog's only when no later
                // call replaced it.
                myCountDownTimerSideShow.cancel();
                onCustomAlertBuilderDialogButtonClickListener.onCustomAlertBuilderDialogPositiveButtonClickListener(params, responseLabel);
            }
        });
        // A null or "" name adds no negative button, so the positive button is then the only way
        // to close the dialog by click.
        if (negativeButtonName != null && !negativeButtonName.equals("")) {
            builder.setNegativeButton(negativeButtonName, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, int id) {
                    myCountDownTimerSideShow.cancel();
                    dialog.cancel();
                    if (negativeButtonName != null && !negativeButtonName.equals("")) {
                        onCustomAlertBuilderDialogButtonClickListener.onCustomAlertBuilderDialogNegativeButtonClickListener(params, responseLabel);
                    }
                }
            });
        }
        final AlertDialog alert = builder.create();
        alert.show();
        // 11000 ms total with a 1000 ms interval. Stored after show() so the button handlers,
        // which read the field at click time, can stop it.
        myCountDownTimerSideShow = (MyCountDownTimer) new MyCountDownTimer(11000, 1000, builder, alert, message, 2).start();

    }
}
