/*
 * Carries one passing detection result (its code, frame bytes and size array) so that the camera
 * manager's saveAndNotify can run it later, on whichever thread runs this task.
 */
package com.meituan.android.retail.facedetection.manager;

/**
 * Saves the passing frame off the main thread.
 */
class SuccessRunnable implements Runnable {
    private final CameraManager manager;
    private final int result;
    private final byte[] frame;
    private final int[] sizes;

    SuccessRunnable(CameraManager manager, int result, byte[] frame, int[] sizes) {
        this.manager = manager;
        this.result = result;
        this.frame = frame;
        this.sizes = sizes;
    }

    @Override
    public void run() {
        // The arrays are handed on as given, not copied, so the caller must not reuse them.
        manager.saveAndNotify(result, frame, sizes);
    }
}
