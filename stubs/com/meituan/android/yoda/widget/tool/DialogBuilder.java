// Stand-in for the Yoda risk-verification SDK (sign-in/risk service, not rebuilt): builds the list dialogs of the verification pages.
package com.meituan.android.yoda.widget.tool;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

public class DialogBuilder {
    private final AlertDialog.Builder builder;
    private String negativeText;
    private View.OnClickListener negativeListener;

    private DialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public static DialogBuilder with(Context context) {
        return new DialogBuilder(context);
    }

    public DialogBuilder setItems(String[] items, DialogInterface.OnClickListener listener) {
        builder.setItems(items, listener);
        return this;
    }

    public DialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public DialogBuilder setNegativeButton(String text, View.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
        return this;
    }

    public AlertDialog build() {
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, (dialog, which) -> {
                if (negativeListener != null) {
                    negativeListener.onClick(null);
                }
            });
        }
        return builder.create();
    }
}
