/*
 * Logs the tag and message locally every time, then forwards them as text to the service
 * registered under raptor-reporter. If no such service is found, only the local log remains.
 */
package com.meituan.grocery.logistics.screenshot.report;

import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.jservice.monitor.RaptorReporterInterface;

public class Raptor {

    private static final String TAG = "Raptor";

    public static void codeLog(String tag, String msg) {
        AppLogger.info(TAG, "screenshot codeLog, tag: " + tag + ", msg: " + msg);
        RaptorReporterInterface raptorReporter = ServiceLoaderUtil.getService(RaptorReporterInterface.class, "raptor-reporter");
        if (raptorReporter == null) {
            return;
        }
        raptorReporter.reportText(tag, msg);
    }

}
