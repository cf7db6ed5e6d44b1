/*
 * Runs when an image upload has failed: it hides loading and, if the fragment has a dialog,
 * rebuilds it with a failure message offering retry or cancel. The retry button posts
 * UploadFailRetryRunnable, which comes back to retry here a moment later, while the cancel button
 * acts at once. Both paths dismiss the dialog and clear interrupted before handing control back to
 * the fragment.
 */
package com.meituan.android.yoda.fragment.face;

import android.view.View;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.util.UiUtils;
import com.meituan.android.yoda.widget.view.CommonDialog;

import java.util.List;

class FaceDetectionSubFragment2$3 implements Runnable {
    final FaceDetectionSubFragment2 fragment;

    FaceDetectionSubFragment2$3(FaceDetectionSubFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.hideLoading();
        if (this.fragment.commonDialog != null) {
            if (this.fragment.commonDialog.isShowing()) {
                this.fragment.commonDialog.dismiss();
            }
            // A dialog already showing is dismissed before being rebuilt, and icons are set to
            // null so no appeal icons appear.
            this.fragment.commonDialog.build(this.fragment.getContext(), CommonDialog.MODE.CONFIRM).setMessage(UiUtils.getString(R.string.yoda_face_verify_image_upload_fail_message), 17.0f).setTitleVisibility(View.GONE).setPositiveButton(UiUtils.getString(R.string.yoda_face_verify_retry), 17, UploadFailRetryClickListener.create(this)).setNegativeButton(this.fragment.negativeButtonText, 17, UploadFailCancelClickListener.create(this)).setIcons((List) null).show();
        }
    }

    static void onRetryClick(FaceDetectionSubFragment2$3 owner, View view) {
        owner.fragment.handler.post(UploadFailRetryRunnable.create(owner));
    }

    static void retry(FaceDetectionSubFragment2$3 owner) {
        owner.fragment.commonDialog.dismiss();
        owner.fragment.interrupted = false;
        owner.fragment.retry();
    }

    static void onCancelClick(FaceDetectionSubFragment2$3 owner, View view) {
        owner.fragment.commonDialog.dismiss();
        owner.fragment.interrupted = false;
        owner.fragment.onUploadFailCancel();
    }
}
