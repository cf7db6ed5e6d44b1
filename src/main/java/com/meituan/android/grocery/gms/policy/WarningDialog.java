/*
 * Shows an AlertDialog inside a DialogFragment, with its settings taken from a nested Builder.
 * build() keeps the Builder on the new fragment and also copies its message, confirm text, cancel
 * flag and type into the fragment arguments. onCreateDialog uses the kept Builder and falls back
 * to those arguments. A confirm click first dismisses the fragment and then calls the Builder's
 * confirm listener.
 */
package com.meituan.android.grocery.gms.policy;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * Tip dialog with a message, a confirm button and an optional cancel button; built with
 * {@link Builder}. Type 1 cannot be cancelled by back press or an outside touch.
 */
public class WarningDialog extends DialogFragment {
    /**
     * Set only by build(). A fragment rebuilt from its arguments has this field null, and because
     * the confirm listener is not among the arguments, such a dialog only closes on confirm.
     */
    private Builder builder;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Builder b = builder != null ? builder : fromArguments(getArguments());
        // Any type other than 1, including the default 0, leaves the dialog cancelable.
        setCancelable(b.type != 1);
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity()).setMessage(b.message);
        dialog.setPositiveButton(b.confirmText, null);
        if (b.showCancel) {
            dialog.setNegativeButton(android.R.string.cancel, null);
        }
        final AlertDialog alertDialog = dialog.create();
        // The listener gets the button view and the dialog stays open until the listener closes it.
        alertDialog.setOnShowListener(d -> alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener(v -> onConfirm(b, v)));
        return alertDialog;
    }

    private static Builder fromArguments(Bundle args) {
        Builder b = Builder.newBuilder();
        if (args != null) {
            b.message = args.getString("message");
            b.confirmText = args.getString("confirmText");
            // Defaults to true when the key is absent, matching the Builder's own default; type
            // falls back to 0.
            b.showCancel = args.getBoolean("showCancel", true);
            b.type = args.getInt("type");
        }
        return b;
    }

    private void onConfirm(Builder b, View view) {
        // Allowing state loss lets a click close the dialog even after the host has saved its
        // state, and the listener then runs while the fragment is already dismissing.
        dismissAllowingStateLoss();
        if (b.confirmListener != null) {
            b.confirmListener.onClick(view);
        }
    }

    public static class Builder {
        private String message;
        private String confirmText;
        private View.OnClickListener confirmListener;
        private boolean showCancel = true;
        private int type;

        public static Builder newBuilder() {
            return new Builder();
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setConfirmListener(View.OnClickListener listener) {
            this.confirmListener = listener;
            return this;
        }

        public Builder hideCancelButton() {
            this.showCancel = false;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public WarningDialog build() {
            WarningDialog dialog = new WarningDialog();
            // Kept for the current instance because the listener cannot go into a Bundle; this is
            // how it reaches onCreateDialog.
            dialog.builder = this;
            Bundle args = new Bundle();
            args.putString("message", message);
            args.putString("confirmText", confirmText);
            args.putBoolean("showCancel", showCancel);
            args.putInt("type", type);
            dialog.setArguments(args);
            return dialog;
        }
    }
}
