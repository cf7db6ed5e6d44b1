package com.dianping.nvnetwork.shark.monitor.shortlink;

import android.support.annotation.NonNull;
import android.util.Log;

import com.dianping.nvnetwork.shark.monitor.NetMonitorEvent;
import com.dianping.nvnetwork.shark.monitor.NetMonitorReporter;
import com.dianping.nvnetwork.shark.monitor.NetMonitorStatus;
import com.dianping.nvnetwork.shark.monitor.util.TimeUtil2;

import java.util.LinkedList;

/**
 * Works like the long-link policy but tracks only errors. It reports OFFLINE or asks for a ping of
 * the given domain, and never reports BAD.
 */
public class ShortLinkRequestResultPolicy {

    private static final String TAG = "RequestResultPolicy";

    private static final int RESULT_LIMIT = 8;

    private static final int TIME_WINDOW_MS = 60 * 1000; // 60s

    private final ResultList results = new ResultList(RESULT_LIMIT);

    private final NetMonitorReporter reporter;

    private final Pinger pinger;

    public ShortLinkRequestResultPolicy(@NonNull NetMonitorReporter reporter, @NonNull Pinger pinger) {
        this.reporter = reporter;
        this.pinger = pinger;
    }

    /**
     * OFFLINE takes precedence; a ping is requested only when not offline.
     */
    public void onResult(int code, String domain) {
        this.results.update(new ShortLinkResultItem(code, TimeUtil2.now()));
        NetMonitorStatus status = null;
        if (this.results.isOffline()) {
            status = NetMonitorStatus.OFFLINE;
        } else if (this.results.needPing()) {
            pinger.ping(domain, 0);
        }
        if (status != null) {
            reporter.report(new NetMonitorEvent(4, status));
            Log.d(TAG, "触发短连质量评估, status = " + status);
        }
        // update only adds to the counters, so they are cleared after each evaluation to avoid
        // counting the same items twice.
        this.results.clearCount();
    }

    public void reset() {
        this.results.clear();
    }

    static class ResultList extends LinkedList<ShortLinkResultItem> {
        // 时间窗口内的网络出错数
        private int errorCount;
        // 时间窗口内的连续网络出错数
        private int consecutiveErrorCount;
        private final int limit;

        public ResultList(int limit) {
            this.limit = limit;
        }

        @Override
        public void clear() {
            super.clear();
            clearCount();
        }

        void clearCount() {
            errorCount = 0;
            consecutiveErrorCount = 0;
        }

        /**
         * True only when all RESULT_LIMIT (8) kept items fall within the window and have negative
         * codes.
         */
        public boolean isOffline() {
            return errorCount == RESULT_LIMIT;
        }

        /**
         * Exactly 2, so only the second consecutive error asks for a ping, not the later ones.
         */
        public boolean needPing() {
            return consecutiveErrorCount == 2;
        }

        /**
         * Keeps at most limit items, dropping the oldest first. The scan goes oldest to newest, so
         * consecutiveErrorCount is the run that ends at the newest in-window item. Example: codes
         * -5, -5, 200, -5, -5 give errorCount 4 and consecutiveErrorCount 2.
         */
        public void update(ShortLinkResultItem item) {
            while (this.size() >= limit) {
                this.pollFirst();
            }
            this.offerLast(item);
            for (ShortLinkResultItem tmp : this) {
                int code = tmp.code;
                long time = tmp.time;
                if (TimeUtil2.now() - time > TIME_WINDOW_MS) {
                    continue;
                }
                if (isErrorCodeByNetwork(code)) {
                    // 时间窗口内的网络错误数
                    errorCount++;
                    // 时间窗口内的连续网络错误数
                    consecutiveErrorCount++;
                } else {
                    consecutiveErrorCount = 0;
                }
            }
        }

        /**
         * Negative codes count as network errors; zero or positive codes reset the run.
         */
        private boolean isErrorCodeByNetwork(int code) {
            if (code < 0) {
                return true;
            }
            return false;
        }
    }

    static class ShortLinkResultItem {

        int code;
        long time;

        ShortLinkResultItem(int code, long time) {
            this.code = code;
            this.time = time;
        }
    }

}
