package com.sankuai.xm.monitor.statistics;

import com.sankuai.xm.monitor.MonitorReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a caught exception of a module as an "exception" event (module, where, exception class and message).
 */
public class StatisticsReporter {

    public static void reportException(String module, String where, Throwable e) {
        Map<String, Object> values = new HashMap<>();
        values.put("module", module);
        values.put("where", where);
        values.put("exception", e.getClass().getName());
        values.put("message", String.valueOf(e.getMessage()));
        MonitorReporter.report("exception", values);
    }
}
