/*
 * Dialog click listener that hands each click, with the dialog and button index, to
 * UploadPortraitJSHandler.openAppSettings along with the activity captured by create.
 */
package com.meituan.passport.jsbridge.uploadportrait;

import android.app.Activity;
import android.content.DialogInterface;

final class PopTipDialogListener implements DialogInterface.OnClickListener {

    private final Activity activity;

    /**
     * Only create builds instances.
     */
    private PopTipDialogListener(Activity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener create(Activity activity) {
        return new PopTipDialogListener(activity);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        UploadPortraitJSHandler.openAppSettings(this.activity, dialogInterface, which);
    }
}
