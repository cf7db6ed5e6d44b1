/*
 * Mirrors SensorManager's sensor lookup and listener registration, with no permission tags.
 */
package com.meituan.android.privacy.interfaces;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.os.Handler;

import java.util.List;

public interface MtSensorManager {

    List<Sensor> getSensorList(int type);

    Sensor getDefaultSensor(int type);

    Sensor getDefaultSensor(int type, boolean wakeUp);

    /**
     * The four registration overloads add a maximum report latency, a Handler, or both; each
     * returns whether registration succeeded.
     */
    boolean registerListener(SensorEventListener listener, Sensor sensor, int samplingPeriodUs);

    boolean registerListener(SensorEventListener listener, Sensor sensor, int samplingPeriodUs,
                             int maxReportLatencyUs);

    boolean registerListener(SensorEventListener listener, Sensor sensor,
                             int samplingPeriodUs, Handler handler);

    boolean registerListener(SensorEventListener listener, Sensor sensor,
                             int samplingPeriodUs, int maxReportLatencyUs, Handler handler);

    /**
     * Unregistering can target one sensor or every sensor the listener is registered for.
     */
    void unregisterListener(SensorEventListener listener, Sensor sensor);

    void unregisterListener(SensorEventListener listener);
}
