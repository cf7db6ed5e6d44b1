/*
 * Runs MCManager.INSTANCE against one recorded tag in TagRadio, then checks two things: what the
 * library reports through its callbacks, and what it wrote to the tag. setUp grants the Bluetooth
 * permissions, turns on Robolectric's adapter, fills the tag's characteristic values and a
 * 200-reading history, registers the tag, and re-inits the manager with 3000. The BLE manager
 * posts each answer to the main looper, so a test only moves forward when it calls idle() or
 * idleFor(). The tests that talk to the tag run scan() first. tearDown empties the TagRadio list
 * between tests.
 */
package com.velviria.mcblelibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Looper;

import com.velviria.fastble.data.BleDevice;
import com.velviria.mcblelibrary.callback.BatchCallback;
import com.velviria.mcblelibrary.callback.DataCallback;
import com.velviria.mcblelibrary.callback.DeviceCallback;
import com.velviria.mcblelibrary.callback.RecordCallback;
import com.velviria.mcblelibrary.callback.StatusCallback;
import com.velviria.mcblelibrary.data.DeviceInfo;
import com.velviria.mcblelibrary.data.ErrorInfo;
import com.velviria.mcblelibrary.data.MCEnum;
import com.velviria.mcblelibrary.data.MultipleTagsTemperaturesModel;
import com.velviria.mcblelibrary.data.RecordConfig;
import com.velviria.mcblelibrary.data.TemperatureLimits;
import com.velviria.mcblelibrary.data.TemperatureReading;
import com.velviria.mcblelibrary.data.TemperatureStatus;

import a.RecordedTag;
import a.TagRadio;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The BLE temperature-tag library as its caller (the RN thermometer module's
 * MMCTemperatureManager) drives it: MCManager on the radio stand-in, with one recorded PRO tag in reach.
 */
@RunWith(RobolectricTestRunner.class)
public class BleTagJobsTest {
    /**
     * Characteristic UUIDs the tag answers on. FIRMWARE is the standard Bluetooth firmware
     * revision string characteristic, and its value comes back as readTagInfo's rawData.
     */
    private static final String MAC = "A1B2C3D4E5F6";
    private static final String FFF1 = "0000fff1-0000-1000-8000-00805f9b34fb";
    private static final String FFF2 = "0000fff2-0000-1000-8000-00805f9b34fb";
    private static final String FFF4 = "0000fff4-0000-1000-8000-00805f9b34fb";
    private static final String FFF5 = "0000fff5-0000-1000-8000-00805f9b34fb";
    private static final String FFFB = "0000fffb-0000-1000-8000-00805f9b34fb";
    private static final String FIRMWARE = "00002a26-0000-1000-8000-00805f9b34fb";

    /**
     * The only tag in reach. Tests read its written map to check the exact bytes the library sent.
     */
    private RecordedTag tag;
    /**
     * Log filled by scan() and Records. JUnit makes a new instance for each test, so it starts
     * empty every time.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // On Android 12 and later, Bluetooth scan and connect calls need these runtime
        // permissions.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // The BLE manager's a() reports this adapter state, and connect fails with code 100 while
        // it is off.
        shadowOf(adapter).setEnabled(true);
        // TagRadio.find compares this address with the one the library asks for, ignoring case.
        BluetoothDevice device = adapter.getRemoteDevice("A1:B2:C3:D4:E5:F6");
        shadowOf(device).setName("MOT-U202");
        tag = new RecordedTag(device, advert(), -60);
        // FFF1: newest index 500, 200 readings kept; FFF2: no delay, one reading a minute, record time.
        tag.values.put(FFF1, le(500, 200));
        // Bytes 4..7 hold 10000 little-endian, which readTagInfo returns as the record timestamp.
        tag.values.put(FFF2, new byte[]{0, 0, 2, 0, 0x10, 0x27, 0, 0, 0x20, 0x4E, 0, 0});
        tag.values.put(FFFB, new byte[]{0x20, 0x03, (byte) 0xC8, 0, 1, (byte) 0x8C, (byte) 0xCC, 1});
        tag.values.put(FIRMWARE, "V2.1".getBytes());
        // These are the 200 readings FFF1 announces, 301..500. Each value is in hundredths of a
        // degree. For example, index 430 gives 400 (4.00), 490 gives 460 (4.60) and 301 gives 271
        // (2.71).
        for (int index = 301; index <= 500; index++) {
            tag.history.put(index, 400 + (index - 430));
        }
        // The tag must be registered before the manager starts, because init creates nothing for
        // the radio to find.
        TagRadio.add(tag);
        // 3000 is the scan length in milliseconds: scanEndHandsTheTagsToTheListener only sees the
        // scan end after advancing the clock by exactly that much.
        MCManager.INSTANCE.init(app, 3000);
    }

    @After
    public void tearDown() {
        TagRadio.clear();
    }

    /** The advert: tag mac at 11..16, then max 8.00, min 2.00, days, status, battery, current 4.60, flags. */
    private static byte[] advert() {
        byte[] advert = new byte[31];
        byte[] data = {(byte) 0xA1, (byte) 0xB2, (byte) 0xC3, (byte) 0xD4, (byte) 0xE5, (byte) 0xF6,
                0x20, 0x03, (byte) 0xC8, 0x00, 5, 0, 0, 0, 1, (byte) 0x8C, (byte) 0xCC, 0x01, 0, 0};
        System.arraycopy(data, 0, advert, 11, data.length);
        return advert;
    }

    /**
     * Packs two ints little-endian into 8 bytes, in the layout RecordedTag reads back from FFF4
     * with getInt(0) and getInt(4).
     */
    private static byte[] le(int a, int b) {
        return ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(a).putInt(b).array();
    }

    /**
     * Runs the main-looper tasks that are due now, including ones posted while running. It does
     * not advance the clock, so timed tasks such as the scan's end stay pending.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Stops the scan early rather than waiting the 3000 ms. It returns the last device reported,
     * or null if none was. The first test shows that stopping still delivers the list once and
     * sends no onEnabled(false).
     */
    private DeviceInfo scan() {
        final DeviceInfo[] found = new DeviceInfo[1];
        MCManager.INSTANCE.startScan(new BatchCallback() {
            @Override public void onDevice(DeviceInfo info) { found[0] = info; }
            @Override public void onDevices(List<DeviceInfo> infos) { events.add("devices " + infos.size()); }
            @Override public void onEnabled(boolean enabled) { events.add("scan " + enabled); }
        });
        idle();
        MCManager.INSTANCE.stopScan();
        idle();
        return found[0];
    }

    /**
     * Keeps the final record list and any error for the asserts. Progress counts and
     * disconnections go to events, and every onStatusChanged is logged as a disconnection whatever
     * its flag.
     */
    private class Records implements RecordCallback {
        List<TemperatureReading> records;
        ErrorInfo error;
        @Override public void onRecordsReceived(int done, int total, ArrayList<TemperatureReading> r) { events.add(done + "/" + total); }
        @Override public void onDeviceRecords(DeviceInfo info, ArrayList<TemperatureReading> r) { records = new ArrayList<>(r); }
        @Override public void onError(String mac, ErrorInfo e) { error = e; }
        @Override public void onStatusChanged(String mac, boolean enabled) { events.add("disconnected " + mac); }
        @Override public void onEnabled(boolean enabled) { }
    }

    @Test
    public void scanFindsTheTagAndItsHistoryIsReadForTheRange() {
        DeviceInfo info = scan();
        assertEquals(MAC, info.getMac());
        assertEquals(MCEnum.TagVersion.PRO, info.getVersion());
        assertEquals(8.0, info.getMaxTemp(), 0);
        assertEquals(2.0, info.getMinTemp(), 0);
        assertEquals(Arrays.asList("scan true", "devices 1"), events);

        // The last hour up to ten minutes ago, at one reading a minute: indexes 430..490.
        long end = (System.currentTimeMillis() / 60000 - 10) * 60000;
        long start = end - 3600_000;
        Records records = new Records();
        // Index 500 is the current minute, so end (ten minutes back) maps to 490 and start (an
        // hour earlier) maps to 430.
        MCManager.INSTANCE.startConnect(MAC, start, end, true, records);
        idle();

        assertNull(records.error);
        // The library asks the tag for exactly that index range on FFF4.
        assertArrayEquals(le(430, 490), tag.written.get(FFF4));
        // 430..490 inclusive is 61 readings, one a minute.
        assertEquals(61, records.records.size());
        assertEquals(new TemperatureReading(4.0, start / 1000, 430), records.records.get(0));
        assertEquals(new TemperatureReading(4.6, end / 1000, 490), records.records.get(60));
        // containsAll is used because events also holds the scan entries and the order is not
        // checked. The message shows the full list if the check fails.
        assertTrue(events.toString(), events.containsAll(Arrays.asList("61/61", "disconnected " + MAC)));
    }

    // A range that starts before the tag's oldest reading (301) is timed back from its end.
    @Test
    public void aRangeOlderThanTheTagsMemoryIsTimedBackFromItsEnd() {
        scan();
        long end = (System.currentTimeMillis() / 60000 - 10) * 60000;
        Records records = new Records();
        // Five hours back would be index 190, which is below the oldest kept reading, 301.
        MCManager.INSTANCE.startConnect(MAC, end - 5 * 3600_000, end, true, records);
        idle();

        assertNull(records.error);
        // Only 301..490 exist, which is 190 readings.
        assertEquals(190, records.records.size());
        // The first reading's time is counted back from end: 189 minutes before it. Its value,
        // 271, reads as 2.71.
        assertEquals(new TemperatureReading(2.71, end / 1000 - 189 * 60, 301), records.records.get(0));
        assertEquals(new TemperatureReading(4.6, end / 1000, 490), records.records.get(189));
    }

    // The scan ends after its time; ScanResultTask hands the tags to the listener.
    @Test
    public void scanEndHandsTheTagsToTheListener() {
        final List<DeviceInfo> found = new ArrayList<>();
        MCManager.INSTANCE.startScan(new BatchCallback() {
            @Override public void onDevice(DeviceInfo info) { }
            @Override public void onDevices(List<DeviceInfo> infos) { found.addAll(infos); }
            @Override public void onEnabled(boolean enabled) { }
        });
        idle();
        // idle() has not moved the clock, so the 3000 ms end has not fired yet and no list has
        // been handed over.
        assertEquals(MCEnum.MCManagerStatus.SCAN, MCManager.INSTANCE.getStatus());
        assertTrue(found.isEmpty());
        // Advancing exactly the scan length fires the end, which sets the status back to NORMAL
        // and delivers the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(MCEnum.MCManagerStatus.NORMAL, MCManager.INSTANCE.getStatus());
        assertEquals(1, found.size());
        assertEquals(MAC, found.get(0).getMac());
    }

    @Test
    public void unknownTagFailsWith103() {
        Records records = new Records();
        MCManager.INSTANCE.startConnect("000000000000", 0, 1000, true, records);
        // There is no idle() and no scan() before this check, so the 103 error is reported inside
        // startConnect itself, for an address the manager has not seen.
        assertEquals(103, records.error.getCode());
    }

    @Test
    public void tagInfoReadsStatusSettingsFirmwareAndIndex() {
        scan();
        // Slots 0..3 hold the data values and slot 4 holds any error.
        final Object[] data = new Object[6];
        MCManager.INSTANCE.readTagInfo(MAC, false, new DeviceCallback() {
            @Override public void onDeviceData(DeviceInfo info, TemperatureStatus status, TemperatureLimits limits,
                                               RecordConfig config, String rawData, IndexCount count) {
                data[0] = status;
                data[1] = config;
                data[2] = rawData;
                data[3] = count;
            }
            @Override public void onError(String mac, ErrorInfo error) { data[4] = error; }
            @Override public void onStatusChanged(String mac, boolean enabled) { }
            @Override public void onEnabled(boolean enabled) { }
        });
        idle();
        assertNull(data[4]);
        // The current temperature comes from the FFFB status value.
        assertEquals(4.6, ((TemperatureStatus) data[0]).getCurrentTemperature(), 0);
        assertEquals(MCEnum.MCRecordInterval.RECORD_1_MINUTE, ((RecordConfig) data[1]).getInterval());
        assertEquals(Integer.valueOf(10000), ((RecordConfig) data[1]).getRecordTimestamp());
        assertEquals("V2.1", data[2]);
        // The index comes from FFF1's first int, 500.
        assertEquals(500, ((IndexCount) data[3]).getIndex());
    }

    @Test
    public void temperatureLimitsAreWrittenInHundredthsLittleEndian() {
        scan();
        final List<String> messages = new ArrayList<>();
        MCManager.INSTANCE.setTemperatureLimit(MAC, 25.5, -10.0, new StatusCallback() {
            @Override public void onStart() { }
            @Override public void onMessage(String message) { messages.add(message); }
            @Override public void onError(String mac, ErrorInfo error) { messages.add("error " + error.getCode()); }
            @Override public void onStatusChanged(String mac, boolean enabled) { }
        });
        idle();
        // 25.5 becomes 2550 = 0x09F6, sent as F6 09. -10.0 becomes -1000 = 0xFC18, sent as 18 FC.
        // The maximum goes first.
        assertArrayEquals(new byte[]{(byte) 0xF6, 0x09, 0x18, (byte) 0xFC}, tag.written.get(FFF5));
        // The single message is the mac, a fixed label, and the bytes written as uppercase hex.
        assertEquals(Arrays.asList(MAC + "内容:F60918FC"), messages);
    }

    @Test
    public void batchReadCollectsEachTagThenDisconnectAllDropsConnections() throws Exception {
        scan();
        long end = (System.currentTimeMillis() / 60000 - 10) * 60000;
        final List<Object> done = new ArrayList<>();
        // A ten-minute range maps to indexes 480..490.
        MCManager.INSTANCE.readMultipleTemperature(Arrays.asList(MAC), end - 600_000, end, new DataCallback() {
            @Override public void onRangeChanged(String mac, int min, int max) { }
            @Override public void onError(String mac, ErrorInfo error) { }
            @Override public void onStatusChanged(String mac, boolean enabled) { }
            @Override public void onListReceived(List<MultipleTagsTemperaturesModel> models, List<String> failed) {
                done.add(models);
                done.add(failed);
            }
            @Override public void onRangeUpdated(String mac, int min, int max) { }
        });
        // Polls for at most 200 rounds. Each round advances the main looper 500 ms, and the real
        // sleep lets other threads run. If nothing arrives, done.get(0) below throws.
        for (int i = 0; i < 200 && done.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(10);
        }
        List<MultipleTagsTemperaturesModel> models = (List<MultipleTagsTemperaturesModel>) done.get(0);
        assertEquals(1, models.size());
        assertEquals(MAC, models.get(0).getMcId());
        // 480..490 inclusive gives 11 readings.
        assertEquals(11, models.get(0).getTemperatureListModel().size());
        assertTrue(((List<?>) done.get(1)).isEmpty());

        // A connection that is open is dropped.
        MCManager.INSTANCE.readTagInfo(MAC, false, new DeviceCallback() {
            @Override public void onDeviceData(DeviceInfo info, TemperatureStatus status, TemperatureLimits limits, RecordConfig config, String rawData, IndexCount count) { }
            @Override public void onError(String mac, ErrorInfo error) { }
            @Override public void onStatusChanged(String mac, boolean enabled) { }
            @Override public void onEnabled(boolean enabled) { }
        });
        idle();
        BleDevice device = MCManager.INSTANCE.getConnectedDevices().get(0);
        // The BLE manager's d table holds an entry for each open connection, keyed by address.
        assertNotNull(MCManager.INSTANCE.getBleManager().d.b(device));
        MCManager.INSTANCE.disconnectAll();
        // The entry is gone straight after disconnectAll, without idling, so the removal happens
        // at the call itself.
        assertNull(MCManager.INSTANCE.getBleManager().d.b(device));
        assertEquals(MCEnum.MCManagerStatus.NORMAL, MCManager.INSTANCE.getStatus());
    }
}
