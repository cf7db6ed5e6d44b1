/*
 * Adds a cleanup step to the parent's limit. Before each report decision it reads a Java crash
 * count from a separate preferences file. At two or more, it deletes every file under the app's
 * data directory whose name contains "tombstone". The report decision itself is the parent's,
 * logged at debug level. resetJavaCrashCount sets that separate count to 0, and nothing in this
 * class increases it.
 */
package com.meituan.grocery.logistics.monitor.metrix.strategy;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;

public class MetricCrashStrategy extends CrashReportStrategy {
    private static final int TOMBSTONE_LIMIT = 2;
    private final String TAG = "MetricStrategy";
    Application application;

    public MetricCrashStrategy(Application context) {
        super(context.getApplicationContext());
        this.application = context;
    }

    @Override
    public boolean a(String crash, boolean isJava) {
        if (getJavaCrashCount(application) >= TOMBSTONE_LIMIT) {
            // The search is recursive from the data directory, so matching files in any subfolder
            // are removed too.
            File directory = new File(application.getApplicationInfo().dataDir);
            deleteMatchingFiles(directory, "tombstone");
        }
        boolean res = super.a(crash, isJava);
        Log.d(TAG, "needReport " + res);
        return res;
    }

    private final static String RECORD_PREFS = "crash_reporter_record_count";
    private final static String JAVA_COUNT_KEY2 = "crash_reporter_java_count";

    /**
     * This count is separate from the parent's java_crash_report_count. It reads 0 when never
     * written, in which case no cleanup happens.
     */
    private static int getJavaCrashCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(RECORD_PREFS, Context.MODE_PRIVATE);
        return prefs.getInt(JAVA_COUNT_KEY2, 0);
    }

    public static void resetJavaCrashCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(RECORD_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(JAVA_COUNT_KEY2, 0);
        editor.apply();
    }
}
