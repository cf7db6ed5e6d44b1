/*
 * Calls the React Native native modules the way JS does. XmsInitializer.init starts the app before
 * each test, and the launcher's module registry dispatches each module name, method and argument
 * list. call appends a promise whose resolve and reject fill two slots, then drains the main
 * looper. resumePage opens the landing URL and builds the started GroceryMrnActivity for modules
 * that need a foreground page. Tests whose work runs on another thread poll with short sleeps, and
 * HTTP goes to LocalServer.
 */
package com.meituan.android.grocery.das;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.WindowManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.meituan.android.grocery.das.ble.BleUuidUtils;
import com.meituan.android.grocery.gms.constants.GmsUrls;
import com.meituan.android.mrn.engine.MRNLauncher;
import com.meituan.grocery.logistics.initializer.XmsInitializer;
import com.meituan.grocery.logistics.monitor.utils.Md5Utils;
import com.meituan.grocery.logistics.mrn.container.activity.GroceryMrnActivity;
import com.meituan.grocery.logistics.route.RouterHelper;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.UUID;

/** The React Native modules of das and agreement, called as JS calls them once the app has started. */
@RunWith(RobolectricTestRunner.class)
public class DasJobsTest {
    private Application app;
    private MRNLauncher launcher;

    /**
     * Runs before every test, so each one gets an initialized app and the launcher it set up.
     */
    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        XmsInitializer.init(app);
        launcher = MRNLauncher.getLauncher();
    }

    private Object[] call(String module, String method, Object... args) {
        // Slot 0 holds the resolved value and slot 1 the rejection; a slot stays null if that side
        // never fired, which is how the tests tell success from failure.
        final Object[] out = new Object[2];
        // The promise goes last, after the JS arguments, which is the shape a promise-taking
        // module method receives.
        Object[] all = Arrays.copyOf(args, args.length + 1);
        // Each side keeps only its first argument, v[0].
        all[args.length] = new PromiseImpl(v -> out[0] = v[0], v -> out[1] = v[0]);
        launcher.getModuleRegistry().invoke(module, method, all);
        // Idling runs main-thread work the module posted, so a result delivered there is in out
        // before it is returned. A result from another thread may still be null at this point.
        shadowOf(Looper.getMainLooper()).idle();
        return out;
    }

    private GroceryMrnActivity resumePage() {
        // Opening the URL only starts an activity; the next started intent is then taken from the
        // application shadow and built through setup, bringing the page to resumed.
        RouterHelper.openUrl(app, GmsUrls.landingUrl);
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(GroceryMrnActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    // JS connects to a BLE device through the app's "das-ble" package, writes (20-byte packets) and reads an
    // answer of two packets
    @Test
    public void bleModuleConnectsWritesAndReads() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:FF");
        // "fff0" is the short form; the read below names the same service by its full UUID
        // "0000fff0-0000-1000-8000-00805f9b34fb" and still finds it.
        BluetoothGattService service = new BluetoothGattService(BleUuidUtils.toUuid("fff0"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic tag = new BluetoothGattCharacteristic(UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE, 0);
        service.addCharacteristic(tag);
        // When the module connects, the interceptor exposes the service for discovery and reports
        // the connection, so connect can complete.
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            shadowOf(gatt).addDiscoverableService(service);
            shadowOf(gatt).notifyConnection(device.getAddress());
        });
        Object[] answer = new Object[2];
        Callback callback = args -> {
            // A callback with no arguments is recorded as "done"; otherwise the first argument is
            // kept in answer[0] and the second in answer[1].
            answer[0] = args.length > 0 ? args[0] : "done";
            answer[1] = args.length > 1 ? args[1] : null;
        };
        launcher.getModuleRegistry().invoke("BleManager", "connect", device.getAddress(), callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("done", answer[0]);

        WritableArray message = Arguments.createArray();
        // 25 values, 200 to 224, span two 20-byte packets: 200..219, then 220..224. The last
        // written packet is therefore the 5-byte tail checked below.
        for (int i = 0; i < 25; i++) {
            message.pushInt(200 + i);
        }
        launcher.getModuleRegistry().invoke("BleManager", "write", "fff0", "fff1", message, callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("done", answer[0]);
        // Values above 127 are cast to byte, so the comparison is on the raw bytes 220..224.
        assertArrayEquals(new byte[]{(byte) 220, (byte) 221, (byte) 222, (byte) 223, (byte) 224},
                shadowOf(shadowOf(device).getBluetoothGatts().get(0)).getLatestWrittenBytes());

        tag.setValue(new byte[]{1, 2, (byte) 255});
        // The read asks for 2 packets. The characteristic holds {1, 2, 255}, so the answer is
        // those three bytes twice, as unsigned ints.
        launcher.getModuleRegistry().invoke("BleManager", "read", "0000fff0-0000-1000-8000-00805f9b34fb", "fff1", 2, callback);
        shadowOf(Looper.getMainLooper()).idle();
        // A null first argument means no error was reported.
        assertEquals(null, answer[0]);
        assertEquals(Arrays.asList(1, 2, 255, 1, 2, 255), ((ReadableArray) answer[1]).toArrayList());
    }

    @Test
    public void availableRomIsTheFreeSpaceOfTheDataPartition() {
        // The data partition gets 1000 total, 300 free and 250 available blocks. The expected 250
        // * 4096 = 1,024,000 shows the module reports available blocks, not free ones, times a
        // 4096-byte block size.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 300, 250);
        assertEquals(250.0 * 4096, (Double) call("DasDeviceInfoModule", "getAvailableRom")[0], 0);
    }

    @Test
    public void netInfoReadsDhcpAndSubnetsAreCompared() {
        // Before any page is resumed, getNetInfo rejects, so the reject slot is filled.
        assertTrue(call("NetworkInfoModule", "getNetInfo")[1] != null);
        resumePage();
        WifiManager wifi = app.getSystemService(WifiManager.class);
        wifi.setWifiEnabled(true);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0A01A8C0; // 192.168.1.10, little-endian as Android stores it
        // 0x0101A8C0 read byte by byte from the low end is C0 A8 01 01, that is 192.168.1.1.
        dhcp.gateway = 0x0101A8C0;
        // 0x00FFFFFF read from the low end is FF FF FF 00, that is 255.255.255.0.
        dhcp.netmask = 0x00FFFFFF;
        shadowOf(wifi).setDhcpInfo(dhcp);
        ReadableMap info = (ReadableMap) call("NetworkInfoModule", "getNetInfo")[0];
        assertEquals("192.168.1.10", info.getMap("dhcpInfo").getString("ipAddress"));
        assertEquals("192.168.1.1", info.getMap("dhcpInfo").getString("gateway"));
        assertEquals("255.255.255.0", info.getMap("dhcpInfo").getString("netmask"));

        assertEquals(true, call("NetworkInfoModule", "isSameSubnet", "192.168.1.10", "192.168.1.200", "255.255.255.0")[0]);
        assertEquals(false, call("NetworkInfoModule", "isSameSubnet", "192.168.1.10", "192.168.2.1", "255.255.255.0")[0]);
        // An all-zero mask is rejected with code "-1" instead of being answered true or false.
        assertEquals("-1", ((ReadableMap) call("NetworkInfoModule", "isSameSubnet", "10.0.0.1", "10.0.0.2", "0.0.0.0")[1]).getString("code"));
    }

    @Test
    public void loopbackIsReachable() throws InterruptedException {
        // The answer arrives after call has returned, so the test polls up to about 5 seconds (200
        // x 25 ms) until either slot is set.
        Object[] out = call("NetworkInfoModule", "isReachable", "127.0.0.1", 2);
        for (int i = 0; i < 200 && out[0] == null && out[1] == null; i++) {
            Thread.sleep(25);
        }
        assertTrue(((ReadableMap) out[0]).getBoolean("reachable"));
    }

    @Test
    public void pairedScannerIsReportedAndScreenKeptOn() {
        GroceryMrnActivity page = resumePage();
        // No scanner has connected yet, so the module answers false.
        assertEquals(false, call("DasScannerModule", "isScannerConnected")[0]);

        BluetoothDevice scanner = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(scanner).setName("HID Scanner");
        // The device class is built by reflection with major class PERIPHERAL; with the name set,
        // this is the device the connection broadcast carries.
        shadowOf(scanner).setBluetoothClass(org.robolectric.util.ReflectionHelpers.callConstructor(BluetoothClass.class,
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, BluetoothClass.Device.Major.PERIPHERAL)));
        // ACTION_ACL_CONNECTED with the device as extra is broadcast to the app, and the
        // main-looper idle below delivers it.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, scanner));
        shadowOf(Looper.getMainLooper()).idle();

        // The last JS call recorded by the React context is the event the module emitted: name
        // "rn_das_scanner_state" with state 1.
        ReactContext.JSCall event = launcher.getReactContext().getJSCalls().get(launcher.getReactContext().getJSCalls().size() - 1);
        assertEquals("rn_das_scanner_state", event.args.get(0));
        assertEquals(1, ((ReadableMap) event.args.get(1)).getInt("state"));
        assertEquals(true, call("DasScannerModule", "isScannerConnected")[0]);
        assertEquals("00:11:22:33:44:55", ((ReadableMap) call("DasScannerModule", "getScannerInfo")[0]).getString("address"));

        // keepScreenOn takes no promise, so it is invoked directly rather than through call; the
        // flag is expected on the resumed page's window.
        launcher.getModuleRegistry().invoke("IdleModule", "keepScreenOn", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue((page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void remoteSoundIsDownloadedOnceIntoTheCache() throws Exception {
        byte[] sound = {1, 2, 3, 4, 5};
        LocalServer server = LocalServer.get();
        // Every path under "/sounds/" answers 200 with the five bytes.
        server.handle("/sounds/", r -> new LocalServer.Reply(200, "audio/mpeg", sound));
        String url = server.baseUrl() + "sounds/beep.mp3";
        launcher.getModuleRegistry().invoke("DasSoundModule", "playRemoteSound", url);
        // The cache file is named by the MD5 of the full URL plus ".mp3" under cacheDir/dasSound,
        // so the test can find it without asking the module.
        File cached = new File(app.getCacheDir(), "dasSound/" + Md5Utils.stringToMd5(url) + ".mp3");
        // The download runs off this thread. The loop waits up to about 5 seconds until the file
        // holds all 5 bytes, so a partly written file is never read.
        for (int i = 0; i < 200 && !(cached.exists() && cached.length() == sound.length); i++) {
            Thread.sleep(25);
        }
        assertArrayEquals(sound, Files.readAllBytes(cached.toPath()));
        launcher.getModuleRegistry().invoke("DasSoundModule", "playRemoteSound", url);
        // The second play finds the cached file, so the server has still seen only one request for
        // the path.
        assertEquals(1, server.requestCount("/sounds/beep.mp3"));
    }

    // A sound the server does not find (yet) is not cached; the next call fetches it again
    @Test
    public void remoteSoundNotFoundIsNotCached() throws Exception {
        byte[] sound = {6, 7, 8};
        LocalServer server = LocalServer.get();
        // While the request count for the path is 1 the handler answers 404; from then on it
        // answers 200 with the sound.
        server.handle("/later/", r -> server.requestCount("/later/ding.mp3") == 1
                ? new LocalServer.Reply(404, "text/plain", "not found".getBytes()) : new LocalServer.Reply(200, "audio/mpeg", sound));
        String url = server.baseUrl() + "later/ding.mp3";
        launcher.getModuleRegistry().invoke("DasSoundModule", "playRemoteSound", url);
        for (int i = 0; i < 200 && server.requestCount("/later/ding.mp3") == 0; i++) {
            Thread.sleep(25);
        }
        // The extra 300 ms lets the failed first download finish before the second play, so the
        // two downloads do not overlap.
        Thread.sleep(300);
        launcher.getModuleRegistry().invoke("DasSoundModule", "playRemoteSound", url);
        File cached = new File(app.getCacheDir(), "dasSound/" + Md5Utils.stringToMd5(url) + ".mp3");
        for (int i = 0; i < 200 && !(cached.exists() && cached.length() == sound.length); i++) {
            Thread.sleep(25);
        }
        // The file holds the second answer's bytes, showing the 404 body was never kept as the
        // sound.
        assertArrayEquals(sound, Files.readAllBytes(cached.toPath()));
    }
}
