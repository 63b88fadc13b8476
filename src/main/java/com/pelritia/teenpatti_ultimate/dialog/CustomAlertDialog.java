/*
 * Shows a title-less dialog that cannot be cancelled, built from the dialog_alert layout, with a
 * heading, an HTML-formatted message and two text buttons. Each tap dismisses the dialog first and
 * then reports the caller's responseLabel, so one listener can serve several prompts by label. No
 * timer is involved; the dialog stays until a button is tapped.
 */
package com.pelritia.teenpatti_ultimate.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pelritia.teenpatti_ultimate.R;

public class CustomAlertDialog {

    /**
     * The click handlers read this shared field at click time. If a second dialog is shown before
     * the first is answered, the first dialog's taps go to the newer listener.
     */
    static OnCustomAlertDialogButtonClickListener onCustomAlertDialogButtonClickListener;

    public interface OnCustomAlertDialogButtonClickListener {
        void onCustomAlertDialogPositiveButtonClickListener(final String responseLabel);

        void onCustomAlertDialogNegativeButtonClickListener(final String responseLabel);
    }

    public static void customAlertDialog(OnCustomAlertDialogButtonClickListener customAlertDialogButtonClickListener, Activity activity, String title, String message, final String negativeButtonName, String positiveButtonName, final
    String responseLabel) {
        onCustomAlertDialogButtonClickListener = customAlertDialogButtonClickListener;
        final Dialog dialogAlert = new Dialog(activity);
        // Window features must be requested before setContentView adds content, so this call has
        // to come first.
        dialogAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogAlert.setCancelable(false);
        dialogAlert.setContentView(R.layout.dialog_alert);

        TextView tvAlertHeading = (TextView) dialogAlert.findViewById(R.id.tvAlertHeading);
        TextView tvAlertMessage = (TextView) dialogAlert.findViewById(R.id.tvAlertMessage);
        TextView tvCancel = (TextView) dialogAlert.findViewById(R.id.tvCancel);
        TextView tvOk = (TextView) dialogAlert.findViewById(R.id.tvOk);
        tvAlertHeading.setText(title);
        // The message is parsed as HTML, so tags in it show as styled text rather than literal
        // markup.
        tvAlertMessage.setText(Html.fromHtml(message));
        // With no name, the cancel view keeps whatever text and enabled state the layout gives it.
        // If it is tapped anyway, the dialog closes without a negative callback.
        if (negativeButtonName != null && !negativeButtonName.equals("")) {
            tvCancel.setText(negativeButtonName);
            tvCancel.setEnabled(true);
        }
        tvOk.setText(positiveButtonName);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogAlert.dismiss();
                if (negativeButtonName != null && !negativeButtonName.equals("")) {
                    onCustomAlertDialogButtonClickListener.onCustomAlertDialogNegativeButtonClickListener(responseLabel);
                }
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal comes before the callback, so the listener runs with this dialog
                // already closed.
                dialogAlert.dismiss();
                onCustomAlertDialogButtonClickListener.onCustomAlertDialogPositiveButtonClickListener(responseLabel);
            }
        });
        dialogAlert.show();
    }
}
