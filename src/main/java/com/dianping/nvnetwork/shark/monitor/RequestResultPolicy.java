/*
 * Classifies the last eight request result codes and reports OFFLINE or BAD to a callback.
 * onResult appends a code to a bounded list. The list keeps running counts of timeout codes and
 * negative codes, plus the current run of consecutive unconnected codes. After each update it
 * checks offline first and then bad, calls the callback with a new snapshot, and returns true when
 * it reported. reset clears the window and all counters.
 */
package com.dianping.nvnetwork.shark.monitor;

import android.support.annotation.NonNull;

import com.dianping.nvnetwork.util.LogUtils;

import java.util.LinkedList;

class RequestResultPolicy {
    private final static int RESULT_WINDOW = 8;
    private ResultList results;
    private StatusCallback listener;

    private final static int BAD_THRESHOLD = 3;

    RequestResultPolicy(@NonNull StatusCallback statusListener) {
        results = new ResultList(RESULT_WINDOW);
        this.listener = statusListener;
    }

    public boolean onResult(int result) {
        results.update(result);
        if (results.isOffline()) {
            LogUtils.log("RequestResultPolicy", "network is offline");
            // Offline is checked first, so it wins when both conditions hold. The snapshot's code
            // is the window size, 8.
            listener.onStatus(NetMonitorStatus.OFFLINE, new NetQualitySnapshot(RESULT_WINDOW));
            return true;
        } else if (results.isBad()) {
            LogUtils.log("RequestResultPolicy", "network is Bad");
            listener.onStatus(NetMonitorStatus.BAD, new NetQualitySnapshot(RESULT_WINDOW));
            return true;
        }
        return false;
    }

    public void reset() {
        results.clear();
    }

    static class ResultList extends LinkedList<Integer> {
        private final int limit;
        private volatile int timeOutCount;
        private volatile int errorCount;
        private volatile int unconnectedCount;

        public ResultList(int limit) {
            this.limit = limit;
        }

        @Override
        public void clear() {
            super.clear();
            timeOutCount = 0;
            errorCount = 0;
            unconnectedCount = 0;
        }

        /**
         * Counters follow both the evicted code and the added code. Example: eight consecutive
         * negative codes raise errorCount to 8, which marks the window offline.
         */
        public boolean update(Integer code) {
            if (size() == limit) {
                // 出栈要处理，根据出栈数据进行调整
                int removeResultCode = poll();
                // Because of the else-if, unconnectedCount drops only when the whole window is
                // unconnected. Example: eight -102 codes give a count of 8; one more evicts a
                // -102, so the count falls to 7 and then rises back to 8.
                if (timeOutCount > 0 && isTimeOutCode(removeResultCode)) {
                    timeOutCount--;
                } else if (unconnectedCount == limit && isUnconnectedCode(removeResultCode)) {
                    unconnectedCount--;
                }
                if (errorCount > 0 && isErrorCodeByNetwork(removeResultCode)) {
                    errorCount--;
                }
            }
            if (offer(code)) {
                if (isTimeOutCode(code)) {
                    timeOutCount++;
                }
                if (isUnconnectedCode(code)) {
                    unconnectedCount++;
                } else {
                    // Any other code resets the run, so the count holds only the trailing
                    // consecutive -102 codes, and three in a row mark offline.
                    unconnectedCount = 0;
                }
                if (isErrorCodeByNetwork(code)) {
                    errorCount++;
                }
                return true;
            }
            return false;
        }

        public boolean isBad() {
            // Bad means at least three timeout codes anywhere among the last eight results.
            return timeOutCount >= BAD_THRESHOLD;
        }

        public boolean isOffline() {
            // Every timeout code and -102 is also negative, so errorCount reaches 8 whenever all
            // eight results are failures of any kind.
            return errorCount == RESULT_WINDOW || unconnectedCount >= 3;
        }

        /**
         * Any negative code counts as a network error.
         */
        private boolean isErrorCodeByNetwork(int code) {
            return code < 0;
        }

        private boolean isTimeOutCode(int code) {
            switch (code) {
                case -172:
                case -153:
                case -151:
                case -104:
                case -103:
                    return true;
                default:
                    return false;
            }
        }

        private boolean isUnconnectedCode(int code) {
            return code == -102;
        }
    }

}
