package com.meituan.android.retail.facedetection.manager;

/**
 * Saves the passing frame off the main thread.
 */
class SuccessRunnable implements Runnable {
    private final CameraManager manager;
    private final int arg;

    SuccessRunnable(CameraManager manager, int arg) {
        this.manager = manager;
        this.arg = arg;
    }

    @Override
    public void run() {
        manager.saveAndNotify(arg);
    }
}
