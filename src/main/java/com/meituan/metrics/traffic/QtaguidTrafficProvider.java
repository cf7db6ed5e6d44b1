/*
 * Computes the app's running daily traffic from the kernel's per-uid counters in
 * /proc/net/xt_qtaguid/stats. The constructor restores the previous snapshot from storage, or
 * reads the file if none is stored, and then marks the provider initialized. Each updateStats call
 * reads a new snapshot, adds its difference from the previous one onto today's stored totals, and
 * saves both the totals and the new snapshot. readProcStats sets readFailed, and updateStats
 * checks it right after the read.
 */
package com.meituan.metrics.traffic;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.android.common.kitefly.ErrorReporter;
import com.meituan.metrics.util.TimeUtil;
import com.meituan.metrics.util.TrafficData;
import com.sankuai.common.utils.CloseableUtils;
import com.sankuai.common.utils.NumberUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * 流量数据提供者,从qtaguid接口获取流量快照数据
 */
public class QtaguidTrafficProvider extends BaseTrafficProvider {

    private final String statsPath;
    private final String lastStatsKey;
    private final ErrorReporter errorReporter;

    private volatile boolean initialized;

    /**
     * Cleared at the start of each read and set when the file cannot be opened or read; after a
     * failed read, the stored totals and the snapshot are left unchanged.
     */
    private volatile boolean readFailed;

    public QtaguidTrafficProvider() {
        super();

        statsPath = "/proc/net/xt_qtaguid/stats";
        lastStatsKey = "metrics_last_traffic_stats";
        errorReporter = new ErrorReporter("SystemTrafficV23", 1, 5 * 60 * 1000);

        TrafficData.initFromCIP(lastStatsKey, lastStats);
        // A zero snapshot means nothing was stored, so the current counters become the baseline
        // and the first update counts only traffic from now on.
        if (lastStats.rxBytes == 0 && lastStats.txBytes == 0) {
            // TrafficData 从无到有 重新读数据
            readProcStats(lastStats);
        }

        initialized = true;
    }

    @Override
    public void updateStats(@NonNull TrafficData stats) {
        if (!initialized) {
            return;
        }

        TrafficData current = new TrafficData();
        readProcStats(current);
        if (readFailed) {
            return;
        }
        mergeStats(current, stats);
    }

    private void mergeStats(TrafficData current, TrafficData result) {
        String key = keyPrefix + TimeUtil.currentDate();
        TrafficData.initFromCIP(key, result);

        // Kernel counters restart from zero after a reboot, so the old snapshot no longer applies.
        if (current.total < lastStats.total) {
            lastStats = new TrafficData();
        }

        // Example: today's stored total is 200, the last total is 1000 and the current total is
        // 1500, giving 200 + 500 = 700; after a reboot the current total might be 300, and with
        // the reset baseline the result is 200 + 300 = 500.
        result.total += current.total - lastStats.total;
        result.rxBytes += current.rxBytes - lastStats.rxBytes;
        result.txBytes += current.txBytes - lastStats.txBytes;

        result.backgroundBytes += current.backgroundBytes - lastStats.backgroundBytes;
        result.foregroundBytes += current.foregroundBytes - lastStats.foregroundBytes;

        result.wifiBytes += current.wifiBytes - lastStats.wifiBytes;
        result.mobileBytes += current.mobileBytes - lastStats.mobileBytes;

        TrafficData.saveToCIP(key, result);

        // The new snapshot becomes the baseline for the next call, and it is saved so that a
        // restart resumes from it.
        lastStats = current;
        TrafficData.saveToCIP(lastStatsKey, lastStats);
    }

    private void readProcStats(TrafficData stats) {
        String line;
        BufferedReader br = null;
        readFailed = false;
        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(statsPath), "UTF-8"), 4 * 1024);
            // 首行为表头，跳过
            line = br.readLine();
            // The first readLine consumes the header. At end of file readLine returns null, split
            // then throws inside the inner try, and the null line ends the loop.
            while (!TextUtils.isEmpty(line)) {
                line = br.readLine();
                try {
                    String[] fields = line.split(" ");

                    int idx = 1;
                    // Keeps only rows for this app's uid whose tag column is 0x0.
                    if (Integer.parseInt(fields[idx + 2]) != uid || !TextUtils.equals(fields[idx + 1], "0x0")) {
                        continue;
                    }

                    String iface = fields[idx];
                    // Loopback rows are skipped because that traffic never leaves the device.
                    if (TextUtils.isEmpty(iface) | TextUtils.equals(iface, "lo")) {
                        continue;
                    }

                    long rxBytes = NumberUtils.parseLong(fields[idx + 4], 0L);
                    long txBytes = NumberUtils.parseLong(fields[idx + 6], 0L);
                    long ibytes = rxBytes + txBytes;

                    // Only p2p0 and wlan0 count as Wi-Fi; every other interface is counted as
                    // mobile.
                    switch (iface) {
                        case "p2p0":
                        case "wlan0":
                            stats.wifiBytes += ibytes;
                            break;
                        default:
                            stats.mobileBytes += ibytes;
                            break;
                    }

                    stats.rxBytes += rxBytes;
                    stats.txBytes += txBytes;
                    stats.total += ibytes;
                    // A row counts as foreground when the column after the uid is "1", and as
                    // background for any other value.
                    if (TextUtils.equals(fields[idx + 3], "1")) {
                        stats.foregroundBytes += ibytes;
                    } else {
                        stats.backgroundBytes += ibytes;
                    }
                } catch (Throwable e) {
                    // 单行解析失败时跳过该行
                }
            }
        } catch (Throwable e) {
            readFailed = true;
            errorReporter.report(e);
        } finally {
            CloseableUtils.closeQuietly(br);
        }
    }
}
