/*
 * Builder gathers the activity, texts and listener, and build hands them to the constructor. The
 * constructor creates the AlertDialog at once, so builder changes after build do not reach that
 * dialog. show and dismiss go straight to the dialog. A set listener hears onPositiveClick from
 * the confirm button and onNegativeClick from a cancel such as the back key. Calling dismiss from
 * code triggers neither callback.
 */
package com.meituan.msi.api.shortcut;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The tip shown after a shortcut is added without the caller's own dialog: a title, a message and one confirm
 * button; the listener hears the button (positive) or the dialog being cancelled (negative).
 */
public class ShortcutTipDialog {
    private final AlertDialog dialog;

    ShortcutTipDialog(Builder builder) {
        // Captured once at construction, so both callbacks use the listener the builder held at
        // build time.
        final OnButtonClickListener listener = builder.listener;
        dialog = new AlertDialog.Builder(builder.activity)
                .setTitle(builder.title)
                .setMessage(builder.message)
                .setPositiveButton(builder.confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            // AlertDialog closes itself after a button click, so the listener does
                            // not have to dismiss it.
                            listener.onPositiveClick(ShortcutTipDialog.this);
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        if (listener != null) {
                            // Cancel is the only path to the negative callback, because the dialog
                            // has no negative button.
                            listener.onNegativeClick(ShortcutTipDialog.this);
                        }
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface OnButtonClickListener {
        void onNegativeClick(ShortcutTipDialog dialog);

        void onPositiveClick(ShortcutTipDialog dialog);
    }

    /**
     * Each setter returns the builder for chaining, and any value left unset stays null.
     */
    public static class Builder {
        private Activity activity;
        private String title;
        private String message;
        private String confirmText;
        private OnButtonClickListener listener;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setListener(OnButtonClickListener listener) {
            this.listener = listener;
            return this;
        }

        public ShortcutTipDialog build() {
            return new ShortcutTipDialog(this);
        }
    }
}
