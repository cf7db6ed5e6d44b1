/*
 * The base class of the diagnose logger and timer. Its static setup methods and instance lifecycle
 * methods have empty bodies, and its value getters return 0 or an empty string.
 */
package com.meituan.hotel.android.hplus.diagnoseTool;

import android.app.Activity;
import android.content.Context;

/**
 * 诊断工具
 */
public class DiagnoseTool {

    /**
     * This public field is separate from getRatio, which returns 0 whatever the field holds.
     */
    public static double ratio;

    /**
     * The checked Exception is declared, so callers must catch it or pass it on, even though the
     * body throws nothing.
     */
    public static void init(Context context, String appKey) throws Exception {

    }

    public static void setDebug(boolean isDebug) {

    }

    public static double getRatio() { return 0;}


    public void start() {

    }

    public void bindActivity(Activity activity) {

    }

    protected void recordActivity(Activity activity, String label) {

    }

    public void addLogItem(DiagnoseLog.LogItem logItem) {

    }

    /**
     * The format argument is ignored, and the result is an empty string.
     */
    protected String formatMessage(String format) {
        return "";
    }

    public void stop() {

    }

    public void submitLog(String projectTag) {

    }

    public void flush() {

    }

    protected void onRelease() {

    }

    public static void logText(String s) {}


    public void clear() { }

    public void reset() { }

}
