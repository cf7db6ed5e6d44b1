package com.meituan.metrics;

import com.meituan.android.common.babel.BabelManager;
import com.meituan.android.common.kitefly.Log;

import org.json.JSONObject;

/**
 * Reports how the last process ended in the background (StateChangeMonitor's record) as a Babel log.
 * A record older than the expiry window (minutes) no longer counts.
 */
public final class BgExceptionManager {
    public static final String TAG = "metrics.bg.exception";
    private static final BgExceptionManager INSTANCE = new BgExceptionManager();
    private final long expireMinutes = 30;

    public interface BeforeReportCallback {
        void beforeReport(JSONObject cacheJson);
    }

    public static BgExceptionManager getInstance() {
        return INSTANCE;
    }

    public long getExpireMinutes() {
        return expireMinutes;
    }

    public void report(JSONObject state, BeforeReportCallback callback) {
        if (callback != null) {
            callback.beforeReport(state);
        }
        BabelManager.log(new Log.Builder(state.toString()).tag(TAG).value(1L).build());
    }
}
