package com.meituan.android.retail.facedetection.manager;

/**
 * Hands a passing detection result to the camera manager on the main thread.
 */
class ResultNotifier implements Runnable {
    private final CameraManager manager;
    private final int result;
    private final byte[] frame;
    private final int[] sizes;

    ResultNotifier(CameraManager manager, int result, byte[] frame, int[] sizes) {
        this.manager = manager;
        this.result = result;
        this.frame = frame;
        this.sizes = sizes;
    }

    @Override
    public void run() {
        manager.handleSuccess(result, frame, sizes);
    }
}
