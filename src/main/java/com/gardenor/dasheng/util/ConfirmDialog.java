package com.gardenor.dasheng.util;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * A message with a confirm and a cancel button; the listener hears which one was pressed and
 * when the dialog goes away.
 */
public class ConfirmDialog {

    /** The answers; each has an empty default. */
    public static class DialogListener {
        public void onConfirm() {
        }

        public void onCancel() {
        }

        public void onDismiss() {
        }
    }

    private final Activity activity;
    private DialogListener listener = new DialogListener();
    private AlertDialog dialog;

    public ConfirmDialog(Activity activity) {
        this.activity = activity;
    }

    public void setListener(DialogListener listener) {
        this.listener = listener == null ? new DialogListener() : listener;
    }

    public void show(String message, String confirmText, String cancelText) {
        if (activity.isFinishing()) {
            return;
        }
        dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(confirmText, (d, which) -> listener.onConfirm())
                .setNegativeButton(cancelText, (d, which) -> listener.onCancel())
                .create();
        dialog.setOnDismissListener(d -> listener.onDismiss());
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
