package c;

import android.bluetooth.BluetoothGatt;

import com.velviria.fastble.data.BleDevice;

/**
 * Stand-in for the BLE library's connection callback (outside code; see a.b_2): start, failure, success and
 * disconnection of one device.
 */
public abstract class b_2 {
    /** The connection attempt started. */
    public abstract void a();

    /** The connection failed. */
    public abstract void a(e.a_2 exception);

    /** Connected. */
    public abstract void a(BleDevice device, BluetoothGatt gatt, int status);

    /** Disconnected; isActive when the app asked for it. */
    public abstract void a(boolean isActive, BleDevice device, BluetoothGatt gatt, int status);
}
