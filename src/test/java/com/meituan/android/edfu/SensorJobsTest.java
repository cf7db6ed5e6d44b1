/*
 * Checks that ProximitySensorController turns light-sensor readings into near/far callbacks. A
 * light sensor is added to the shadow SensorManager, the controller is started, and three readings
 * are sent to its listeners. The expected list shows that only changes are reported. 20 lux gives
 * true, 200 lux gives false, and 800 lux, still bright, adds nothing, so the list ends as [true,
 * false].
 */
package com.meituan.android.edfu;

import static org.junit.Assert.assertEquals;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import com.meituan.android.edfu.sensor.ProximitySensorController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.SensorEventBuilder;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The light sensor reports "near" when it is dim and "far" when bright, with the default hysteresis. */
@RunWith(RobolectricTestRunner.class)
public class SensorJobsTest {

    @Test
    public void dimLightReportsNear() {
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(manager);
        Sensor light = org.robolectric.shadows.ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        // The sensor is added before start, so it is present when the controller registers its
        // listener.
        shadow.addSensor(light);
        List<Boolean> near = new ArrayList<>();
        ProximitySensorController controller = new ProximitySensorController(RuntimeEnvironment.getApplication());
        controller.setCallback(near::add);
        controller.start();
        for (float lux : new float[]{20f, 200f, 800f}) {
            SensorEvent event = SensorEventBuilder.newBuilder().setSensor(light).setValues(new float[]{lux}).build();
            shadow.sendSensorEventToListeners(event);
        }
        assertEquals(java.util.Arrays.asList(true, false), near);
        // stop runs after the assertion, so a failing assertion leaves the controller started.
        controller.stop();
    }
}
