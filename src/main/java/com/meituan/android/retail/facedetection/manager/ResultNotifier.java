package com.meituan.android.retail.facedetection.manager;

/**
 * Hands a passing detection result to the camera manager on the main thread.
 */
class ResultNotifier implements Runnable {
    private final CameraManager manager;
    private final int result;

    ResultNotifier(CameraManager manager, int result) {
        this.manager = manager;
        this.result = result;
    }

    @Override
    public void run() {
        manager.handleSuccess(result);
    }
}
