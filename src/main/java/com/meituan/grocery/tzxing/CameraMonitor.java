package com.meituan.grocery.tzxing;

import android.content.Context;

import com.meituan.android.edfu.mbar.util.LightSensorListener;
import com.meituan.grocery.tcamera.CameraManager;

/**
 * Watches the light sensor while the camera runs: the torch goes on when the camera is covered or in
 * the dark, and off again in the light.
 */
public class CameraMonitor {
    private final Context context;
    private LightSensorListener lightSensor;

    public CameraMonitor(Context context) {
        this.context = context;
    }

    public void start(final CameraManager cameraManager) {
        stop();
        lightSensor = new LightSensorListener(context);
        lightSensor.setCallback(covered -> cameraManager.setTorch(covered));
        lightSensor.start();
    }

    public void stop() {
        if (lightSensor != null) {
            lightSensor.stop();
            lightSensor = null;
        }
    }
}
