/*
 * Picks a traffic provider for the platform. Android O and later get SystemTrafficProviderV26Plus,
 * older devices with a readable qtaguid stats file get QtaguidTrafficProvider, and any other
 * device gets a provider that records nothing.
 */
package com.meituan.metrics.traffic;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;

import com.meituan.android.common.babel.BabelManager;
import com.meituan.android.common.kitefly.Log;
import com.meituan.metrics.util.TrafficData;

import java.io.File;

/**
 * 流量数据提供者工厂类
 */
public class TrafficProviderFactory {
    public static BaseTrafficProvider create(@NonNull Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new SystemTrafficProviderV26Plus(context);
        } else if (isQtaguidAvailable()) {
            return new QtaguidTrafficProvider();
        } else {
            return new FallbackTrafficProvider();
        }
    }

    private static boolean isQtaguidAvailable() {
        File file = new File("/proc/net/xt_qtaguid/stats");
        try {
            // A SecurityException from the file checks is treated as the file being unavailable.
            return file.exists() && file.canRead();
        } catch (SecurityException e) {
            return false;
        }
    }

    static class FallbackTrafficProvider extends BaseTrafficProvider {

        private TrafficData stats;

        FallbackTrafficProvider() {
            super();
            stats = new TrafficData();
            // Creating the fallback logs one event tagged metrics-traffic-file-error, which marks
            // a device that has no usable traffic source.
            BabelManager.log(new Log.Builder("").value(1L).tag("metrics-traffic-file-error").generalChannelStatus(true).build());
        }

        /**
         * Returns the same empty instance each time, because updateStats never writes to it.
         */
        @Override
        TrafficData loadTodayStats() {
            return stats;
        }

        @Override
        protected void updateStats(@NonNull TrafficData stats) {

        }
    }
}
