// Stand-in for the monitor SDK's reporter under its second package (outside code): the same reporter as
// com.meituan.android.common.monitor.MonitorReporter, which keeps the logs.
package com.meituan.android.common.report;

import com.meituan.android.common.kitefly.Log;

public class MonitorReporter {
    public static void report(Log log) {
        com.meituan.android.common.monitor.MonitorReporter.report(log);
    }
}
