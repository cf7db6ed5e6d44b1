package com.meituan.metrics.util;

import android.content.Context;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.metrics.traffic.TrafficSerializer;

/**
 * Traffic totals in bytes: received, sent, their sum, and the sum split by app state (foreground or
 * background) and by network (Wi-Fi or mobile). Kept in the metrics CIP channel under a key, as JSON.
 */
public class TrafficData {
    static final String CHANNEL = "metrics_traffic";

    public long total;
    public long rxBytes;
    public long txBytes;
    public long backgroundBytes;
    public long foregroundBytes;
    public long wifiBytes;
    public long mobileBytes;

    private static CIPStorageCenter storage() {
        Context context = com.meituan.metrics.b_2.a().getApplication();
        return context == null ? null : CIPStorageCenter.instance(context, CHANNEL);
    }

    /** Fills stats from the totals stored under key; leaves it as it is when nothing is stored. */
    public static void initFromCIP(String key, TrafficData stats) {
        CIPStorageCenter storage = storage();
        String json = storage == null ? null : storage.getString(key, null);
        TrafficData stored = json == null ? null : (TrafficData) new TrafficSerializer(TrafficData.class).deserialize(json);
        if (stored != null) {
            stats.total = stored.total;
            stats.rxBytes = stored.rxBytes;
            stats.txBytes = stored.txBytes;
            stats.backgroundBytes = stored.backgroundBytes;
            stats.foregroundBytes = stored.foregroundBytes;
            stats.wifiBytes = stored.wifiBytes;
            stats.mobileBytes = stored.mobileBytes;
        }
    }

    public static void saveToCIP(String key, TrafficData stats) {
        CIPStorageCenter storage = storage();
        if (storage != null) {
            storage.setString(key, new TrafficSerializer(TrafficData.class).serialize(stats));
        }
    }
}
