package com.dianping.nvnetwork.shark.monitor.longlink;

import android.support.annotation.NonNull;
import android.util.Log;

import com.dianping.nvnetwork.shark.monitor.NetMonitorEvent;
import com.dianping.nvnetwork.shark.monitor.NetMonitorReporter;
import com.dianping.nvnetwork.shark.monitor.NetMonitorStatus;
import com.dianping.nvnetwork.shark.monitor.util.TimeUtil2;

import java.util.LinkedList;

/**
 * Judges long-link quality from the last RESULT_LIMIT result codes that fall within
 * TIME_WINDOW_MS. It reports OFFLINE or BAD, or asks for a ping.
 */
public class LongLinkRequestResultPolicy {

    private static final String TAG = "RequestResultPolicy";

    private static final int RESULT_LIMIT = 8;

    private static final int TIMEOUT_THRESHOLD = 3;

    private static final int TIME_WINDOW_MS = 60 * 1000; // 60s

    private final ResultList results = new ResultList(RESULT_LIMIT);

    private final NetMonitorReporter reporter;

    private final Pinger pinger;

    public LongLinkRequestResultPolicy(@NonNull NetMonitorReporter reporter, @NonNull Pinger pinger) {
        this.reporter = reporter;
        this.pinger = pinger;
    }

    /**
     * OFFLINE wins over BAD, and a ping is requested only when neither applies. update only adds
     * to the counters, so they are cleared after each evaluation.
     */
    public void onResult(int code) {
        results.update(new LongLinkResultItem(code, TimeUtil2.now()));
        NetMonitorStatus status = null;
        if (results.isOffline()) {
            status = NetMonitorStatus.OFFLINE;
        } else if (results.isBad()) {
            status = NetMonitorStatus.BAD;
        } else if (results.needPing()) {
            pinger.ping(0);
        }

        if (status != null) {
            reporter.report(new NetMonitorEvent(4, status));
            Log.d(TAG, "触发长连质量评估, status = " + status);
        }
        // Without this, the next update would count the same items again on top of these totals.
        results.clearCount();
    }

    public void reset() {
        results.clear();
    }

    /**
     * Items older than the window stay in the list until the limit pushes them out; they are only
     * skipped when counting.
     */
    static class ResultList extends LinkedList<LongLinkResultItem> {

        // 时间窗口内的网络出错数
        private int errorCount;
        // 时间窗口内的连续网络出错数
        private int consecutiveErrorCount;
        // 时间窗口内的连续未连接数
        private int consecutiveUnconnectedCount;
        // 时间窗口内的超时数(总共)
        private int timeOutCount;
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
            timeOutCount = 0;
            consecutiveUnconnectedCount = 0;
            consecutiveErrorCount = 0;
        }

        /**
         * Timeout codes are negative too, so each one also counts as a network error.
         */
        public boolean isBad() {
            return timeOutCount >= TIMEOUT_THRESHOLD;
        }

        /**
         * Compares with RESULT_LIMIT, so this is true only when all 8 kept items are within the
         * window and negative. A run of three -102 codes also means offline.
         */
        public boolean isOffline() {
            return errorCount == RESULT_LIMIT || consecutiveUnconnectedCount >= 3;
        }

        /**
         * Exactly 2: a ping is asked for when the trailing run of errors reaches two, not again at
         * three or more.
         */
        public boolean needPing() {
            return consecutiveErrorCount == 2;
        }

        /**
         * Oldest items are dropped first, so at most limit remain after adding. The scan goes
         * oldest to newest, so each consecutive count ends as the run that ends at the newest
         * in-window item. Stale items are skipped and do not break a run. Example: codes -1, 0,
         * -1, -1 give errorCount 3 and consecutiveErrorCount 2.
         */
        public void update(LongLinkResultItem item) {
            while (this.size() >= limit) {
                this.pollFirst();
            }
            this.offerLast(item);
            for (LongLinkResultItem tmp : this) {
                int code = tmp.code;
                long time = tmp.time;
                if (TimeUtil2.now() - time > TIME_WINDOW_MS) {
                    continue;
                }
                if (isTimeOutCode(code)) {
                    timeOutCount++;
                }
                // 长连未建立
                if (isUnconnectedCode(code)) {
                    consecutiveUnconnectedCount++;
                } else {
                    consecutiveUnconnectedCount = 0;
                }
                // 长连建连阶段和收发阶段都认为由网络问题导致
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

        private boolean isErrorCodeByNetwork(int code) {
            // Any negative code is a network error; zero and positive codes reset the consecutive
            // run.
            if (code < 0) {
                return true;
            }
            return false;
        }

        private boolean isTimeOutCode(int code) {
            if (code == -172
                    || code == -153
                    || code == -151
                    || code == -104
                    || code == -103) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * -102 is negative, so it also counts toward errorCount and the error run.
         */
        private boolean isUnconnectedCode(int code) {
            // 未连接服务
            if (code == -102) {
                return true;
            }
            return false;
        }

    }

    static class LongLinkResultItem {

        int code;

        long time;

        LongLinkResultItem(int code, long time) {
            this.code = code;
            this.time = time;
        }
    }

}
