/*
 * Holds the state that traffic providers share: the app's uid, the previous counter snapshot and a
 * storage key prefix that is combined with the date. Subclasses fill a caller's TrafficData
 * through updateStats.
 */
package com.meituan.metrics.traffic;

import android.os.Process;
import android.support.annotation.NonNull;

import com.meituan.metrics.util.TimeUtil;
import com.meituan.metrics.util.TrafficData;

/**
 * 流量数据提供者
 * 包含流量信息
 */
public abstract class BaseTrafficProvider {

    static String keyPrefix = "metrics_sys_traffic_";
    int uid;
    TrafficData lastStats;

    public BaseTrafficProvider() {
        uid = Process.myUid();
        lastStats = new TrafficData();
    }

    /**
     * Reads storage under the prefix plus today's date into a new TrafficData, so each day's
     * totals build up separately.
     */
    TrafficData loadTodayStats() {
        String key = keyPrefix + TimeUtil.currentDate();
        TrafficData stats = new TrafficData();
        TrafficData.initFromCIP(key, stats);
        return stats;
    }

    /**
     * 更新流量数据,需实现此函数的流量数据提供者
     */
    protected abstract void updateStats(@NonNull TrafficData stats);
}
