/*
 * Reports dark or bright changes from the device light sensor to a ProximityCallback, with low
 * light counting as "near". start registers the listener, and stop unregisters it and clears
 * pending work on a main-looper Handler. Each reading calls the callback, then restarts a 500 ms
 * timer. When the timer expires, the listener is unregistered and registered again, preferring a
 * wake-up light sensor. The sensor field is shared by start, stop and that timer task.
 */
package com.meituan.android.edfu.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;

public class ProximitySensorController implements SensorEventListener {
    private static final String TAG = "a";

    /**
     * Lux bounds for the default mode. Readings at or below LOW_THRESHOLD report true and readings
     * at or above HIGH_THRESHOLD report false. A reading in between, say 200, sends no callback,
     * so the last reported state holds.
     */
    private static final float LOW_THRESHOLD = 45f;
    private static final float HIGH_THRESHOLD = 450f;

    /** 外部传入的自定义光照阈值：< 0 表示用默认逻辑（滞回），>= 0 表示低于阈值时回调 true */
    private float customThreshold = -1f;

    private Context context;
    private Sensor sensor;
    private Handler handler;
    public ProximityCallback callback;

    public interface ProximityCallback {
        void onProximityChanged(boolean near);
    }

    public ProximitySensorController(Context context) {
        this(context, -1f);
    }

    /**
     * Any negative threshold selects the two-bound default mode, and zero or more selects the
     * single-bound mode. For example, with 100, a reading of 80 reports true and a reading of 100
     * or more reports false.
     */
    public ProximitySensorController(Context context, float customThreshold) {
        this.context = context;
        this.customThreshold = customThreshold;
        this.handler = new Handler(Looper.getMainLooper());
    }

    public void setCallback(ProximityCallback callback) {
        this.callback = callback;
    }

    // 开始监听光线传感器
    public void start() {
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.sensor = manager.getDefaultSensor(Sensor.TYPE_LIGHT);

        // When the device has no light sensor, nothing is registered and the callback never fires.
        if (this.sensor != null) {
            manager.registerListener(this, this.sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    // 停止监听
    public void stop() {
        if (this.sensor != null) {
            SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            manager.unregisterListener(this);
            this.sensor = null;
        }
        // 同时清除可能存在的延迟回调
        if (this.handler != null) {
            // Removing every message also drops a pending re-registration task, which would
            // otherwise register the listener again after stop.
            this.handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 取消待执行的延迟重新注册。
     */
    public void cancelPendingRecheck() {
        // Unlike stop, this leaves the current registration in place and only cancels the delayed
        // re-registration.
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only the first value is used; for a light sensor this is the illuminance in lux.
        float value = event.values[0];

        if (this.callback != null) {
            if (this.customThreshold < 0) {
                // 默认滞回逻辑
                if (value <= LOW_THRESHOLD) {
                    this.callback.onProximityChanged(true);
                } else if (value >= HIGH_THRESHOLD) {
                    this.callback.onProximityChanged(false);
                }
            } else {
                // 自定义阈值：光照值 < 阈值时回调 true
                if (value < this.customThreshold) {
                    this.callback.onProximityChanged(true);
                } else {
                    this.callback.onProximityChanged(false);
                }
            }
        }
        
        // 取消之前的重新检查任务 (Debounce)
        // 只有当没有新事件到来超过 500ms 后，才重新注册监听器
        handler.removeCallbacksAndMessages(null);
        
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (sensor != null) {
                    SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                    manager.unregisterListener(ProximitySensorController.this);
                    sensor = null; 
                }
                
                // 重新注册监听器，优先使用唤醒型传感器
                SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                sensor = manager.getDefaultSensor(Sensor.TYPE_LIGHT, true);
                // The fallback to the plain light sensor keeps monitoring going on devices that
                // have no wake-up variant.
                if (sensor == null) {
                    sensor = manager.getDefaultSensor(Sensor.TYPE_LIGHT);
                }
                
                if (sensor != null) {
                    manager.registerListener(ProximitySensorController.this, sensor, SensorManager.SENSOR_DELAY_UI);
                }
            }
        }, 500); // 延迟 500ms 执行
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // 不需要处理
    }
}
