package com.meituan.android.edfu.mbar.camera.decode;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Stand-in for the mbar decoder's motion detector: reports the change of the accelerometer reading
 * between two events to its listener.
 */
public class MotionDetector implements SensorEventListener {
    private final SensorManager sensorManager;
    private MotionListener listener;
    private float[] last;

    public MotionDetector(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setListener(MotionListener listener) {
        this.listener = listener;
    }

    public void start() {
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        last = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] v = event.values.clone();
        if (last != null && listener != null) {
            listener.onMotion(v[0] - last[0], v[1] - last[1], v[2] - last[2]);
        }
        last = v;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
