package com.meituan.android.retail.facedetection.manager;

/**
 * Saves the passing frame off the main thread.
 */
class SuccessRunnable implements Runnable {
    private final CameraManager manager;
    private final int result;

    SuccessRunnable(CameraManager manager, int result) {
        this.manager = manager;
        this.result = result;
    }

    @Override
    public void run() {
        manager.saveAndNotify(result);
    }
}
