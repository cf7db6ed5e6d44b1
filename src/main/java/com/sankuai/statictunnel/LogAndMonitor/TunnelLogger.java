/*
 * Sends SDK log text to Logan under a fixed tag, and echoes it to Logcat only when StaticTunnel
 * reports debug mode. Exceptions go under a separate tag together with their stack trace. In debug
 * mode throwOrLog throws instead of logging, and HttpDnsLogger feeds httpDNS messages into
 * logInfo.
 */
package com.sankuai.statictunnel.LogAndMonitor;

import android.util.Log;

import com.dianping.networklog.Logan;
import com.meituan.android.httpdns.Logger;
import com.sankuai.statictunnel.StaticTunnel;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TunnelLogger {

    public static final char SEPARATOR = '|';

    private static final String TAG = "StaticTunnel";
    private static final String EXCEPTION_TAG = "StaticTunnelException";
    private static final String[] TAGS = {TAG};
    private static final String[] EXCEPTION_TAGS = {EXCEPTION_TAG};


    public static void logMessage(String key, String value) {
        // Key and value are joined by a single space, so a null key or value appears as the text
        // "null".
        logInfo(String.format("%s %s", key, value));
    }

    public static void logInfo(String msg) {
        if (StaticTunnel.isDebug()) {
            Log.i(TAG, msg);
        }
        Logan.w(msg, 3, TAGS);
    }

    // 记录异常及其堆栈
    public static void logException(String stage, Exception e) {
        // The stage line and the whole stack trace go into one string, so they form a single Logan
        // entry.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        pw.println(stage);
        e.printStackTrace(pw);
        Logan.w(sw.toString(), 3, EXCEPTION_TAGS);
        e.printStackTrace();
    }

    // 上传当天日志
    public static void uploadDailyLog() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Only the current day is named, formatted in the device's default time zone, along with
        // the union id from StaticTunnel.
        Logan.s(new String[]{sdf.format(new Date())}, StaticTunnel.getUnionid(), "");
    }


    /**
     * Debug 模式中抛出异常，否则只进行日志标记；
     *
     * @param category 异常类型
     * @param details  异常详细信息
     */
    public static void throwOrLog(String category, String details) {
        if (StaticTunnel.isDebug()) {
            throw new RuntimeException(category + ": " + details);
        }

        logMessage(category, details);
    }

    public static class HttpDnsLogger implements Logger {
        @Override
        public void log(String log) {
            TunnelLogger.logInfo("httpDNS:" + log);
        }
    }
}
