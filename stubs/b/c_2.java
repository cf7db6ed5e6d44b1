package b;

import com.velviria.fastble.data.BleDevice;

import java.util.HashMap;

/** Stand-in for the BLE library's table of connected devices, by address (see a.b_2). */
public class c_2 {
    public final HashMap<String, a_2> a = new HashMap<>();

    public synchronized a_2 b(BleDevice device) {
        return device == null ? null : a.get(device.b());
    }
}
