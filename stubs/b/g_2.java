package b;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

/** Stand-in for the BLE library's connector: turns on notifications of one characteristic (see a.b_2). */
public class g_2 {
    private final a_2 bluetooth;

    public g_2(a_2 bluetooth) {
        this.bluetooth = bluetooth;
    }

    public g_2 a(String service, String characteristic) {
        return this;
    }

    /** Enables notifications; the tag's packets follow, one per main-loop turn, until they are stopped. */
    public void a(final c.d_2 callback, String characteristic) {
        final List<byte[]> packets = bluetooth.tag.notifications(characteristic, bluetooth.mtu);
        final Handler main = new Handler(Looper.getMainLooper());
        bluetooth.notifying = true;
        main.post(callback::a);
        for (final byte[] packet : packets) {
            main.post(() -> {
                if (bluetooth.notifying) {
                    callback.a(packet);
                }
            });
        }
    }
}
