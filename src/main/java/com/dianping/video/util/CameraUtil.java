package com.dianping.video.util;

import android.hardware.Camera;

/**
 * Device checks of the camera: how the sensors are mounted (from the cameras' info).
 */
public class CameraUtil {

    /** The back sensor is mounted upside down (orientation 270 instead of 90). */
    public static boolean isBackCameraRotationReversed() {
        return orientationOf(Camera.CameraInfo.CAMERA_FACING_BACK) == 270;
    }

    /** The front preview is mirrored left to right, unless the front sensor lies on its side the other way (90). */
    public static boolean shouldFlipFrontHorizontally() {
        return orientationOf(Camera.CameraInfo.CAMERA_FACING_FRONT) != 90;
    }

    private static int orientationOf(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            try {
                Camera.getCameraInfo(i, info);
            } catch (RuntimeException e) {
                continue;
            }
            if (info.facing == facing) {
                return info.orientation;
            }
        }
        return -1;
    }
}
