package com.meituan.android.yoda.fragment;

import java.util.List;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.util.DisplayUtils;

/**
 * Shows the image upload failure dialog, offering a retry or a switch to the other verification
 * type.
 */
class FaceDetectionLoginFragment$3 implements Runnable {
    final FaceDetectionLoginFragment this$0;

    FaceDetectionLoginFragment$3(FaceDetectionLoginFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void run() {
        this.this$0.hideProgress();
        // Without a dialog, only the progress indicator is hidden.
        if (this.this$0.dialog != null) {
            if (this.this$0.dialog.isShowing()) {
                this.this$0.dialog.dismiss();
            }

            // Retry runs in a later handler message, which dismisses the dialog and restarts
            // detection.
            this.this$0.dialog.setMessage(DisplayUtils.getString(R.string.yoda_face_verify_image_upload_fail_message), 17.0f).setTitleVisibility(8).setPositiveButton(DisplayUtils.getString(R.string.yoda_face_verify_retry), 17, v -> this.this$0.handler.post(() -> {
                this.this$0.dialog.dismiss();
                this.this$0.dialogShowing = false;
                this.this$0.restartDetection();
            })).setNegativeButton(this.this$0.switchTypeText, 17, v -> {
                this.this$0.dialog.dismiss();
                this.this$0.dialogShowing = false;
                this.this$0.switchTo(this.this$0.switchTypeTarget);
            }).setIcons((List) null).show();
        }
    }
}
