/*
 * Imitates the BLE library's manager by answering from TagRadio's recorded tags. Connect puts a
 * b.a_2 entry in the d table, keyed by address, and disconnect removes it and reports back. Read,
 * write and MTU act on the tag that entry holds. Every callback is posted to the main looper, so
 * nothing is reported until that looper runs.
 */
package a;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velviria.fastble.data.BleDevice;

/**
 * Stand-in for the BLE library's manager (FastBle-like, outside code; the radio and the tags are devices):
 * connect, read, write, MTU, notifications and disconnect, answered by the tags within reach (TagRadio) on
 * the main thread, as the library calls back. Bluetooth on or off is Android's adapter state.
 */
public class b_2 {
    public f.i b = new f.i();
    public final b.c_2 d = new b.c_2();
    public int e;
    public int f;
    public long g_4;
    public long h;

    private Application application;
    private final Handler main = new Handler(Looper.getMainLooper());

    /** init */
    public void a(Application application) {
        this.application = application;
    }

    /** Is Bluetooth on? */
    public boolean a() {
        BluetoothManager manager = application == null ? null
                : (BluetoothManager) application.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /** connect */
    public void a(final BleDevice device, final c.b_2 callback) {
        main.post(() -> {
            callback.a();
            RecordedTag tag = TagRadio.find(device.b());
            if (tag == null || !a()) {
                callback.a(new e.a_2(100, "Gatt Exception Occurred!"));
                return;
            }
            BluetoothGatt gatt = tag.device.connectGatt(application, false, new BluetoothGattCallback() {
            });
            b.a_2 bluetooth = new b.a_2(device, gatt, callback, tag);
            synchronized (d) {
                d.a.put(device.b(), bluetooth);
            }
            callback.a(device, gatt, BluetoothGatt.GATT_SUCCESS);
        });
    }

    /** disconnect: the connection's callback hears of it. */
    public void a(BleDevice device) {
        final b.a_2 bluetooth;
        synchronized (d) {
            bluetooth = d.a.remove(device.b());
        }
        if (bluetooth != null) {
            bluetooth.h();
            main.post(() -> bluetooth.callback.a(true, device, bluetooth.j, BluetoothGatt.GATT_SUCCESS));
        }
    }

    /** Stops the device's notifications. */
    public void b(BleDevice device) {
        b.a_2 bluetooth = d.b(device);
        if (bluetooth != null) {
            bluetooth.notifying = false;
        }
    }

    /** write */
    public void a(BleDevice device, String service, String characteristic, final byte[] data, final c.h callback) {
        final b.a_2 bluetooth = d.b(device);
        main.post(() -> {
            if (bluetooth == null) {
                callback.a(new e.d_2("This device not connect!"));
            } else if (data == null) {
                callback.a(new e.d_2("the data to be written is empty"));
            } else {
                bluetooth.tag.write(characteristic, data);
                callback.a(data);
            }
        });
    }

    /** read */
    public void a(BleDevice device, String service, String characteristic, final c.e_2 callback) {
        final b.a_2 bluetooth = d.b(device);
        main.post(() -> {
            byte[] value = bluetooth == null ? null : bluetooth.tag.read(characteristic);
            if (value == null) {
                callback.a();
            } else {
                callback.a(value);
            }
        });
    }

    /** set MTU (at most 512) */
    public void a(BleDevice device, int mtu, final c.c_2 callback) {
        final b.a_2 bluetooth = d.b(device);
        main.post(() -> {
            if (bluetooth == null) {
                callback.a(new e.d_2("This device not connect!"));
            } else {
                bluetooth.mtu = Math.min(mtu, 512);
                callback.a();
            }
        });
    }
}
