/*
 * Each show method first checks that the Activity can still host a dialog, then hands the new
 * dialog to replace, which closes the dialog held in the field before showing the next. hide and
 * dismiss close the current dialog and clear the field.
 */
package com.meituan.ssologin.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;

/**
 * The SDK's progress, message and two-button dialogs on one Activity. One dialog shows at a time.
 */
public class LoadingHelper {

    public interface DialogCallback {
        void onConfirm();

        void onCancel();
    }

    private final Activity activity;
    private Dialog dialog;

    public LoadingHelper(Activity activity) {
        this.activity = activity;
    }

    private boolean unusable() {
        // Showing a dialog on a finishing or destroyed Activity fails, so every show call returns
        // quietly in that case.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    private void replace(Dialog next) {
        // Closing the current dialog first keeps the one-dialog-at-a-time rule.
        dismiss();
        dialog = next;
        dialog.show();
    }

    public void show(String text) {
        if (unusable()) {
            return;
        }
        ProgressDialog progress = new ProgressDialog(activity);
        progress.setMessage(text);
        // The progress dialog is not cancelable, so Back does not close it; only hide or another
        // show call ends it.
        progress.setCancelable(false);
        replace(progress);
    }

    public void hide() {
        dismiss();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    public void showMessage(String msg) {
        if (unusable()) {
            return;
        }
        replace(new AlertDialog.Builder(activity).setMessage(msg).setPositiveButton("确定", null).create());
    }

    /**
     * @param cancelText  the left button, which calls onCancel
     * @param confirmText the right button, which calls onConfirm
     */
    public void showDialog(String msg, final DialogCallback callback, String cancelText, String confirmText) {
        if (unusable()) {
            return;
        }
        replace(new AlertDialog.Builder(activity).setMessage(msg)
                .setNegativeButton(cancelText, (d, w) -> {
                    if (callback != null) {
                        callback.onCancel();
                    }
                })
                .setPositiveButton(confirmText, (d, w) -> {
                    if (callback != null) {
                        callback.onConfirm();
                    }
                }).create());
    }
}
