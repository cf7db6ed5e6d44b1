package c;

import com.velviria.fastble.data.BleDevice;

import java.util.List;

/** Stand-in for the BLE library's scan callback (see f.m): scan started, each device found, scan finished. */
public abstract class f_2 {
    public void b(boolean success) {
    }

    public abstract void a(BleDevice device);

    public void a(List<BleDevice> results) {
    }
}
