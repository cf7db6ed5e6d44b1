/*
 * Dialog click listener that keeps a handler, tip text and activity from create and, on each
 * click, passes them with the dialog and button index to UploadPortraitJSHandler.cancelWithTip.
 */
package com.meituan.passport.jsbridge.uploadportrait;

import android.app.Activity;
import android.content.DialogInterface;

final class PopTipDialogWithPathListener implements DialogInterface.OnClickListener {

    private final UploadPortraitJSHandler handler;
    private final String tipText;
    private final Activity activity;

    private PopTipDialogWithPathListener(UploadPortraitJSHandler handler,
                                         String tipText,
                                         Activity activity) {
        this.handler = handler;
        this.tipText = tipText;
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener create(UploadPortraitJSHandler handler,
                                                           String tipText,
                                                           Activity activity) {
        return new PopTipDialogWithPathListener(handler, tipText, activity);
    }

    /**
     * No state changes between clicks, so every click, whichever button, reaches cancelWithTip
     * with the same three stored values.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        UploadPortraitJSHandler.cancelWithTip(
                this.handler, this.tipText, this.activity, dialogInterface, which);
    }
}
