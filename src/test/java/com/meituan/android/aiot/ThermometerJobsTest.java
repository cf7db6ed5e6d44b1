/*
 * Calls the thermometer React Native module through the launcher's module registry, as JS would,
 * with one recorded BLE tag registered in TagRadio. It checks the refusal without permissions, the
 * immediate answer to an overlapping read, the shape of a ten-minute history result, and a fresh
 * read after the host is destroyed and resumed. read() wires a promise whose resolve fills out[0]
 * and whose reject fills out[1]. The first read is checked only after the main looper idles.
 * TagRadio.clear at the end removes the tag.
 */
package com.meituan.android.aiot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Looper;

import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.meituan.android.aiot.mmctemperature.util.TimeUtils;
import com.meituan.android.mrn.engine.MRNLauncher;
import com.meituan.grocery.logistics.initializer.XmsInitializer;

import a.RecordedTag;
import a.TagRadio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** The RN thermometer module as JS calls it, on one recorded BLE tag in reach. */
@RunWith(RobolectricTestRunner.class)
public class ThermometerJobsTest {
    /**
     * Packs two ints little-endian into 8 bytes, e.g. le(1, 2) gives 01 00 00 00 02 00 00 00.
     */
    private static byte[] le(int a, int b) {
        return ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(a).putInt(b).array();
    }

    /**
     * Returns at once; a slot stays null if the promise has not settled by then, so the refused
     * and busy cases below show their reject value synchronously.
     */
    private Object[] read(MRNLauncher launcher, String params) {
        final Object[] out = new Object[2];
        launcher.getModuleRegistry().invoke("MMCTemperatureControlModule", "readerTemperature", params,
                new PromiseImpl(v -> out[0] = v[0], v -> out[1] = v[0]));
        return out;
    }

    @Test
    public void readsTheTagsRangeAndDropsTheConnectionWithTheHost() {
        Application app = RuntimeEnvironment.getApplication();
        XmsInitializer.init(app);
        MRNLauncher launcher = MRNLauncher.getLauncher();
        ReactApplicationContext rn = launcher.getReactContext();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        rn.onHostResume(page);

        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice("A1:B2:C3:D4:E5:F6");
        shadowOf(device).setName("MOT-U202");
        byte[] advert = new byte[31];
        byte[] data = {(byte) 0xA1, (byte) 0xB2, (byte) 0xC3, (byte) 0xD4, (byte) 0xE5, (byte) 0xF6,
                0x20, 0x03, (byte) 0xC8, 0x00, 5, 0, 0, 0, 1, (byte) 0x8C, (byte) 0xCC, 0x01, 0, 0};
        // The data bytes are placed in a 31-byte advertisement starting at offset 11.
        System.arraycopy(data, 0, advert, 11, data.length);
        RecordedTag tag = new RecordedTag(device, advert, -60);
        // Characteristic values the tag returns, keyed by UUID.
        tag.values.put("0000fff1-0000-1000-8000-00805f9b34fb", le(500, 200));
        tag.values.put("0000fff2-0000-1000-8000-00805f9b34fb", new byte[]{0, 0, 2, 0, 0x10, 0x27, 0, 0, 0x20, 0x4E, 0, 0});
        tag.values.put("0000fffb-0000-1000-8000-00805f9b34fb", new byte[]{0x20, 0x03, (byte) 0xC8, 0, 1, (byte) 0x8C, (byte) 0xCC, 1});
        // Indices 301 to 500 hold 400 + (index - 430): index 301 gives 271, 430 gives 400, 500
        // gives 470, rising by one per index.
        for (int index = 301; index <= 500; index++) {
            tag.history.put(index, 400 + (index - 430));
        }
        TagRadio.add(tag);

        // End is a whole minute ten minutes before the current minute, and start is ten minutes
        // before end; e.g. at minute 1000, end is minute 990 and start is minute 980.
        long end = (System.currentTimeMillis() / 60000 - 10) * 60000;
        long start = end - 600_000;
        // deviceId is the device's MAC address with the colons removed.
        String params = "{\"deviceId\":\"A1B2C3D4E5F6\",\"startTime\":" + start + ",\"endTime\":" + end + "}";
        // without the Bluetooth permissions the read is refused
        Object[] refused = read(launcher, params);
        assertEquals("100010", ((ReadableMap) refused[1]).getString("code"));

        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH, Manifest.permission.ACCESS_FINE_LOCATION);
        Object[] first = read(launcher, params);
        // a second read while the first runs is answered at once, not left hanging
        Object[] second = read(launcher, params);
        assertEquals("100008", ((ReadableMap) second[1]).getString("code"));
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(first[1]);
        ReadableMap result = (ReadableMap) first[0];
        assertEquals("A1B2C3D4E5F6", result.getString("deviceId"));
        assertEquals("MOT-U202", result.getMap("model").getString("value"));
        ReadableArray readings = result.getArray("temperature");
        // Ten minutes with both ends included gives 11 readings, the first stamped at start and
        // the last at end.
        assertEquals(11, readings.size());
        // one reading a minute, 0.01 degree apart on this tag
        assertEquals(0.1, readings.getMap(10).getDouble("value") - readings.getMap(0).getDouble("value"), 1e-9);
        assertEquals(TimeUtils.format(start), readings.getMap(0).getString("timestamp"));
        // the newest reading is the current temperature
        assertEquals(TimeUtils.format(end), result.getMap("currentTemperature").getString("timestamp"));
        // Zero tolerance: the current temperature is exactly the last reading.
        assertEquals(readings.getMap(10).getDouble("value"), result.getMap("currentTemperature").getDouble("value"), 0);

        // The host goes away, the next read scans again
        rn.onHostDestroy();
        rn.onHostResume(page);
        Object[] again = read(launcher, params);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(String.valueOf(again[1]), again[1]);
        assertEquals(11, ((ReadableMap) again[0]).getArray("temperature").size());
        TagRadio.clear();
    }
}
