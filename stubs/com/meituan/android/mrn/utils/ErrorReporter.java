// Stand-in for the MRN SDK's error reporter (host, not rebuilt): an error goes to the log and, as an
// "MRNThrowable" report with its tag, to the monitor.
package com.meituan.android.mrn.utils;

import android.util.Log;

import com.meituan.android.common.monitor.MonitorReporter;

import java.util.HashMap;
import java.util.Map;

public class ErrorReporter {
    public static void report(Throwable e) {
        report(null, e);
    }

    public static void report(String tag, Throwable e) {
        Log.e("MRNErrorReporter", String.valueOf(tag), e);
        Map<String, Object> infos = new HashMap<>();
        if (tag != null) {
            infos.put("MrnTag", tag);
        }
        MonitorReporter.report("MRNThrowable", Log.getStackTraceString(e), infos);
    }
}
