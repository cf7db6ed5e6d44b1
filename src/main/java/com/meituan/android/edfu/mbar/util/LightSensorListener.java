/*
 * Watches the ambient light sensor and classifies each reading as covered or uncovered. The result
 * goes into the static isCovered that ExposureAdjuster checks and to the optional
 * BrightnessCallback. start registers with SensorManager and stop unregisters; readings arrive in
 * onSensorChanged between the two.
 */
package com.meituan.android.edfu.mbar.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class LightSensorListener implements SensorEventListener {
    /**
     * Readings at or below 45 lux count as covered and those at or above 450 as uncovered. A
     * reading of 200 leaves isCovered as it was.
     */
    private static final float NEAR_THRESHOLD = 45.0f;
    private static final float FAR_THRESHOLD = 450.0f;
    /**
     * Static, so the last reading is shared by every instance; start resets it to 0.
     */
    private static float lastLightValue = 0;
    private float threshold = -1.0f; // 明暗阈值

    private Sensor lightSensor; // 光传感器
    private Context context;
    public static boolean isCovered = false;

    public interface BrightnessCallback {
        void onBrightnessChanged(boolean isCovered);
    }

    public BrightnessCallback callback;

    // Constructor without threshold
    public LightSensorListener(Context context) {
        this.context = context;
    }

    // Constructor with custom threshold
    public LightSensorListener(Context context, float threshold) {
        this.context = context;
        this.threshold = threshold;
    }

    public void setCallback(BrightnessCallback callback) {
        this.callback = callback;
    }

    public void start() {
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        lightSensor = manager.getDefaultSensor(Sensor.TYPE_LIGHT);
        if (lightSensor != null) {
            try {
                // Registration errors are swallowed. With no light sensor or a failed registration
                // no events arrive, and isCovered keeps its old value.
                manager.registerListener(
                        this,
                        lightSensor,
                        SensorManager.SENSOR_DELAY_NORMAL
                );
            } catch (Throwable t) {

            }
        }
        lastLightValue = 0;
    }

    public void stop() {
        // Unregisters only when start found a sensor, so calling stop twice, or without start,
        // does nothing.
        if (lightSensor != null) {
            SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            manager.unregisterListener(this);
            lightSensor = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
            float lightValue = event.values[0];
            lastLightValue = lightValue;

            // lastLightValue is stored for every event, but isCovered changes only while a
            // callback is set.
            if (callback != null) {
                // A non-negative threshold uses one strict cut with no gap: at threshold 100, a
                // reading of 99.9 is covered and 100 is not.
                if (threshold < 0) {
                    // Use static thresholds
                    if (lightValue <= NEAR_THRESHOLD) {
                        isCovered = true;
                        callback.onBrightnessChanged(true);
                    } else if (lightValue >= FAR_THRESHOLD) {
                        isCovered = false;
                        callback.onBrightnessChanged(false);
                    }
                } else {
                    // Use dynamic threshold
                    if (lightValue < threshold) {
                        isCovered = true;
                        callback.onBrightnessChanged(true);
                    } else {
                        isCovered = false;
                        callback.onBrightnessChanged(false);
                    }
                }
            }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public static float getLastLightValue() {
        return lastLightValue;
    }
}
