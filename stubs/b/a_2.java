package b;

import android.bluetooth.BluetoothGatt;

import com.velviria.fastble.data.BleDevice;

/** Stand-in for the BLE library's connection to one device (see a.b_2): its GATT, MTU and callbacks. */
public class a_2 {
    public final BleDevice device;
    public final BluetoothGatt j;
    public final c.b_2 callback;
    public final a.RecordedTag tag;
    public int mtu = 23;
    public boolean notifying;

    public a_2(BleDevice device, BluetoothGatt gatt, c.b_2 callback, a.RecordedTag tag) {
        this.device = device;
        this.j = gatt;
        this.callback = callback;
        this.tag = tag;
    }

    /** Closes the connection without telling the callback. */
    public void h() {
        notifying = false;
        j.close();
    }
}
