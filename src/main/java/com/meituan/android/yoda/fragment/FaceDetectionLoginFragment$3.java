/*
 * Shows the image-upload failure dialog after hiding progress. The dialog offers a retry, which is
 * posted to the handler and restarts detection, or a switch to switchTypeTarget. Any dialog
 * already showing is dismissed first, and nothing is shown when the fragment has no dialog.
 */
package com.meituan.android.yoda.fragment;

import android.view.View;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.util.DisplayUtils;

class FaceDetectionLoginFragment$3 implements Runnable {
    final FaceDetectionLoginFragment fragment;

    FaceDetectionLoginFragment$3(FaceDetectionLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.hideProgress();
        if (this.fragment.dialog != null) {
            if (this.fragment.dialog.isShowing()) {
                this.fragment.dialog.dismiss();
            }

            // Icons are cleared with null so none from an earlier dialog remain; both buttons
            // reset dialogShowing before acting.
            this.fragment.dialog.setMessage(DisplayUtils.getString(R.string.yoda_face_verify_image_upload_fail_message), 17.0f).setTitleVisibility(View.GONE).setPositiveButton(DisplayUtils.getString(R.string.yoda_face_verify_retry), 17, v -> this.fragment.handler.post(() -> {
                this.fragment.dialog.dismiss();
                this.fragment.dialogShowing = false;
                this.fragment.restartDetection();
            })).setNegativeButton(this.fragment.switchTypeText, 17, v -> {
                this.fragment.dialog.dismiss();
                this.fragment.dialogShowing = false;
                this.fragment.switchTo(this.fragment.switchTypeTarget);
            }).setIcons(null).show();
        }
    }
}
