/*
 * Deferred retry for the upload-failure dialog: posted by onRetryClick on the fragment's handler,
 * it later calls FaceDetectionSubFragment2$3.retry with the same owner.
 */
package com.meituan.android.yoda.fragment.face;

final class UploadFailRetryRunnable implements Runnable {
    private final FaceDetectionSubFragment2$3 owner;

    private UploadFailRetryRunnable(FaceDetectionSubFragment2$3 owner) {
        this.owner = owner;
    }

    public static Runnable create(FaceDetectionSubFragment2$3 owner) {
        return new UploadFailRetryRunnable(owner);
    }

    @Override
    public void run() {
        FaceDetectionSubFragment2$3.retry(this.owner);
    }
}
