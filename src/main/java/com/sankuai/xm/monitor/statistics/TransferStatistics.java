/*
 * Collects one file transfer's figures through chained setters on a Builder; report then sends
 * them to MonitorReporter as a "transfer" event. getInstance returns a new Builder on each call,
 * so builders are not shared between transfers. A setter called twice keeps its last value, and a
 * field never set is absent from the event.
 */
package com.sankuai.xm.monitor.statistics;

import com.sankuai.xm.monitor.MonitorReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * Statistics of one file transfer: status, step, ratio, host and bytes, reported as a "transfer" event.
 */
public class TransferStatistics {

    public static class Builder {
        private final Map<String, Object> values = new HashMap<>();

        public static Builder getInstance() {
            return new Builder();
        }

        public Builder setStatusCode(int code) {
            values.put("statusCode", code);
            return this;
        }

        public Builder setStatusMessage(String message) {
            // A null message is stored as the text "null".
            values.put("statusMessage", String.valueOf(message));
            return this;
        }

        public Builder setStep(int step) {
            values.put("step", step);
            return this;
        }

        public Builder setRatio(float ratio) {
            values.put("ratio", ratio);
            return this;
        }

        public Builder setHost(String host) {
            // Unlike the message, a null host is stored as null; the HashMap that MonitorReporter
            // copies into accepts it.
            values.put("host", host);
            return this;
        }

        public Builder setBytes(long bytes) {
            values.put("bytes", bytes);
            return this;
        }

        public void report() {
            MonitorReporter.report("transfer", values);
        }
    }
}
