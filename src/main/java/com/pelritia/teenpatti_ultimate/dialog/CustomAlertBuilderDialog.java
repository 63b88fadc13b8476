/*
 * Shows a confirm prompt that cannot be cancelled, built with the platform AlertDialog.Builder,
 * and starts a countdown timer over it right after it appears. When a button is tapped, the
 * caller's listener gets back the params and responseLabel strings unchanged, so it can tell which
 * prompt was answered. Each button handler stops its own dialog's timer through a one-element
 * array that is filled after show(). The negative button is added only when a non-empty name is
 * given.
 */
package com.pelritia.teenpatti_ultimate.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.pelritia.teenpatti_ultimate.business_logic.MyCountDownTimer;
import com.pelritia.teenpatti_ultimate.global.GlobalData;

public class CustomAlertBuilderDialog {

    /**
     * Shared by every call, so it holds the listener passed most recently; each dialog's buttons
     * answer the listener passed with that dialog.
     */
    static OnCustomAlertBuilderDialogButtonClickListener onCustomAlertBuilderDialogButtonClickListener;

    /**
     * Both callbacks receive the same two strings the caller passed in; which method fires tells
     * the caller which button was tapped.
     */
    public interface OnCustomAlertBuilderDialogButtonClickListener {
        void onCustomAlertBuilderDialogPositiveButtonClickListener(String params, final String responseLabel);

        void onCustomAlertBuilderDialogNegativeButtonClickListener(String params, final String responseLabel);
    }

    /**
     * Also static, so it holds only the timer of the newest dialog; each dialog's buttons stop
     * their own timer.
     */
    static MyCountDownTimer myCountDownTimerSideShow = null;

    public static void showConfirmAlertDialog(final OnCustomAlertBuilderDialogButtonClickListener customAlertBuilderDialogButtonClickListener, Activity activity, String title, String message, final int icon,
                                              final String params, final String negativeButtonName, String positiveButtonName, final String responseLabel) {
        onCustomAlertBuilderDialogButtonClickListener = customAlertBuilderDialogButtonClickListener;
        myCountDownTimerSideShow = null;
        // A one-element array lets the anonymous click handlers, which may only capture
        // effectively final locals, reach a timer that is created later, after the dialog is
        // shown.
        final MyCountDownTimer[] myCountDownTimer = new MyCountDownTimer[1];
        AlertDialog.Builder builder;

        builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setIcon(icon);
        // The back key and outside taps do not close the prompt, so from the user's side only the
        // buttons end it.
        builder.setCancelable(false);
        builder.setPositiveButton(positiveButtonName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int id) {
                // The dialog and its timer are stopped before the listener runs, so the listener
                // is called with this prompt already closed.
                dialog.cancel();
                myCountDownTimer[0].cancel();
                customAlertBuilderDialogButtonClickListener.onCustomAlertBuilderDialogPositiveButtonClickListener(params, responseLabel);
            }
        });
        // With a null or empty name no negative button is added, and the dialog offers only the
        // positive choice.
        if (negativeButtonName != null && !negativeButtonName.equals("")) {
            builder.setNegativeButton(negativeButtonName, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, int id) {
                    myCountDownTimer[0].cancel();
                    dialog.cancel();
                    if (negativeButtonName != null && !negativeButtonName.equals("")) {
                        customAlertBuilderDialogButtonClickListener.onCustomAlertBuilderDialogNegativeButtonClickListener(params, responseLabel);
                    }
                }
            });
        }
        // The timer is handed the builder, the shown dialog and the message, so it is created only
        // after create() and show().
        final AlertDialog alert = builder.create();
        alert.show();
        // Stored after show() so the button handlers, which read it at click time, can stop it.
        myCountDownTimerSideShow = myCountDownTimer[0] = (MyCountDownTimer) new MyCountDownTimer(GlobalData.SIDE_SHOW_TIME, GlobalData.INTERVAL, builder, alert, message, MyCountDownTimer.SIDE_SHOW).start();

    }
}
