package f;

import a.RecordedTag;
import a.TagRadio;
import android.os.Handler;
import android.os.Looper;

import com.velviria.fastble.data.BleDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the BLE library's scanner: finds the tags within reach (a.TagRadio) that offer one of the
 * services asked for, reports each (then scan.BleConnectTask), and ends the scan after the timeout or when
 * stopped: the scan's state (scan.ScanDispatcher.owner) gets what was found and scan.ScanResultTask runs.
 */
public class m {
    public static final m a = new m();

    private final Handler main = new Handler(Looper.getMainLooper());
    private c.f_2 current;
    private final List<BleDevice> results = new ArrayList<>();
    private final Runnable finish = this::a;

    public void a(UUID[] services, String[] names, String mac, boolean fuzzy, long timeout, final c.f_2 callback) {
        main.removeCallbacks(finish); // a new scan replaces the running one
        current = callback;
        results.clear();
        scan.ScanDispatcher.owner.callback = callback;
        scan.ScanDispatcher.owner.scanResults = results;
        main.post(() -> callback.b(true));
        for (final RecordedTag tag : TagRadio.all()) {
            if (services != null && !Arrays.asList(services).contains(UUID.fromString(tag.service))) {
                continue;
            }
            main.post(() -> {
                if (current == callback) {
                    BleDevice device = new BleDevice(tag.device, tag.rssi, tag.advert, System.currentTimeMillis());
                    results.add(device);
                    callback.a(device);
                    new scan.BleConnectTask(scan.ScanDispatcher.owner, device).run();
                }
            });
        }
        main.postDelayed(finish, timeout);
    }

    /** Stops the scan: what was found goes to scan.ScanResultTask on the main thread. */
    public void a() {
        main.removeCallbacks(finish);
        c.f_2 callback = current;
        current = null;
        if (callback != null) {
            scan.ScanDispatcher.owner.scanResults = new ArrayList<>(results);
            main.post(new scan.ScanResultTask(scan.ScanDispatcher.owner));
        }
    }
}
