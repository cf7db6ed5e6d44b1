/*
 * Turns the ever-growing sent and received counters of TrafficReflection into daily totals. The
 * constructor takes a baseline snapshot. Each updateStats call adds the growth since the previous
 * snapshot to the record stored under keyPrefix plus the current date, and saves it. It then moves
 * the baseline forward. All bytes since the last update go to the app state and network found at
 * update time.
 */
package com.meituan.metrics.traffic;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.support.annotation.NonNull;

import com.meituan.metrics.traffic.reflection.TrafficReflection;
import com.meituan.metrics.util.TimeUtil;
import com.meituan.metrics.util.TrafficData;

/**
 * 流量数据提供者 (API 26+): the app's traffic as its own network stack counts it (TrafficReflection hooks
 * the app's OkHttp clients). Each update adds what was sent and received since the last one to today's
 * totals, under the app state and the network of that moment.
 */
public class SystemTrafficProviderV26Plus extends BaseTrafficProvider {
    private final Context context;

    public SystemTrafficProviderV26Plus(@NonNull Context context) {
        super();
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Because of the baseline, the first update counts only traffic after construction.
        lastStats = snapshot();
    }

    private static TrafficData snapshot() {
        TrafficData stats = new TrafficData();
        stats.rxBytes = TrafficReflection.receivedBytes();
        stats.txBytes = TrafficReflection.sentBytes();
        stats.total = stats.rxBytes + stats.txBytes;
        return stats;
    }

    @Override
    protected void updateStats(@NonNull TrafficData stats) {
        TrafficData current = snapshot();
        String key = keyPrefix + TimeUtil.currentDate();
        TrafficData.initFromCIP(key, stats);
        // If the last total was 1000 and the current one is 1500, then 500 is added to total, to
        // foreground or background, and to wifi or mobile.
        long delta = current.total - lastStats.total;
        stats.total += delta;
        stats.rxBytes += current.rxBytes - lastStats.rxBytes;
        stats.txBytes += current.txBytes - lastStats.txBytes;
        if (isForeground()) {
            stats.foregroundBytes += delta;
        } else {
            stats.backgroundBytes += delta;
        }
        if (isWifi()) {
            stats.wifiBytes += delta;
        } else {
            stats.mobileBytes += delta;
        }
        TrafficData.saveToCIP(key, stats);
        // The baseline moves only after the save, so the next delta starts from this snapshot.
        lastStats = current;
    }

    private static boolean isForeground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        // Foreground means importance at or below IMPORTANCE_FOREGROUND, so a visible-only process
        // counts as background.
        return info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    private boolean isWifi() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = manager == null ? null : manager.getActiveNetwork();
        NetworkCapabilities capabilities = network == null ? null : manager.getNetworkCapabilities(network);
        // A missing connectivity service, no active network, or a non-wifi transport all count as
        // mobile.
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }
}
