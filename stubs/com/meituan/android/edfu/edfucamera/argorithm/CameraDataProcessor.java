package com.meituan.android.edfu.edfucamera.argorithm;

/**
 * Stand-in for the edfu camera SDK's frame hook: the camera stand-in hands it each preview frame.
 */
public interface CameraDataProcessor {
    void onInit();

    void onFrame(FrameData frameData, int frameIndex);

    void onDestroy();
}
