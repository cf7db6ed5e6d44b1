/*
 * Builds one "net_record" event per request from chained setters on a NetRecord and hands the
 * collected values to MonitorReporter when report is called. Each setter overwrites its own key,
 * so calling one twice keeps the last value, and a key whose setter was never called is absent.
 * MonitorReporter copies the map, so later setter calls on this record do not change an event
 * already reported.
 */
package com.sankuai.xm.monitor.statistics;

import com.sankuai.xm.monitor.MonitorReporter;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Client-side traffic records: one request's url, step code, header counts and sizes, reported as a
 * "net_record" event.
 */
public class NetMonitor {

    public static class NetRecord {
        private final Map<String, Object> values = new HashMap<>();

        public static NetRecord obtain() {
            return new NetRecord();
        }

        public NetRecord url(URL url) {
            // String.valueOf turns a null URL into the text "null" instead of failing.
            values.put("url", String.valueOf(url));
            return this;
        }

        public NetRecord requestHeaders(Map<String, List<String>> headers) {
            // Only the number of header names is kept, not their values; a null map counts as 0.
            values.put("requestHeaders", headers == null ? 0 : headers.size());
            return this;
        }

        public NetRecord responseHeaders(Map<String, List<String>> headers) {
            values.put("responseHeaders", headers == null ? 0 : headers.size());
            return this;
        }

        public NetRecord code(int code) {
            values.put("code", code);
            return this;
        }

        public NetRecord requestSize(long size) {
            values.put("requestSize", size);
            return this;
        }

        public NetRecord responseSize(long size) {
            values.put("responseSize", size);
            return this;
        }

        public void report() {
            MonitorReporter.report("net_record", values);
        }
    }
}
