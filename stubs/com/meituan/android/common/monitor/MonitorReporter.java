// Stand-in for the monitor SDK's reporter (outside code): keeps the logs it is given (log: general channel,
// report: the log's own channel), countable.
package com.meituan.android.common.monitor;

import com.meituan.android.common.kitefly.Log;

import java.util.ArrayList;
import java.util.List;

public class MonitorReporter {
    private static final List<Log> logs = new ArrayList<>();

    public static void log(Log log) {
        synchronized (logs) {
            logs.add(log);
        }
    }

    public static void report(Log log) {
        synchronized (logs) {
            logs.add(log);
        }
    }

    /** A report of the given tag and details, with its extra infos. */
    public static void report(String tag, String details, java.util.Map<String, Object> infos) {
        report(new Log.Builder(details).tag(tag).optional(infos).build());
    }

    /** The logs kept so far with the given tag. */
    public static List<Log> logs(String tag) {
        List<Log> out = new ArrayList<>();
        synchronized (logs) {
            for (Log l : logs) {
                if (tag.equals(l.tag)) {
                    out.add(l);
                }
            }
        }
        return out;
    }
}
