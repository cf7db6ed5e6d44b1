/*
 * Limits crash reports with counters kept in SharedPreferences. Java and native (JNI) crashes are
 * counted separately inside one shared 24-hour window. Once a kind reaches five reports in that
 * window, further ones are refused except on dev or debug builds. A new window starts at the first
 * crash after the old one expires and resets both counts. A recursive helper deletes files whose
 * names contain a given text.
 */
package com.meituan.grocery.logistics.monitor.metrix.strategy;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.meituan.crashreporter.crash.c_2;
import com.meituan.grocery.logistics.base.config.AppBuildConfig;

import java.io.File;

public class CrashReportStrategy implements c_2 {
    private static final String TAG = "MTCrashStrategy";
    private static final int MAX_REPORT_COUNT = 5;
    private static final long REPORT_WINDOW_MILLIS = 24 * 60 * 60 * 1000L;
    private static final String JAVA_COUNT_KEY = "java_crash_report_count";
    private static final String JNI_COUNT_KEY = "jni_crash_report_count";
    private Context context;

    public CrashReportStrategy(Context context) {
        this.context = context;
    }

    @Override
    public synchronized boolean a(String crash, boolean isJava) {
        // Without a context there is nowhere to store counts, so every crash is reported.
        if (context == null)
            return true;

        SharedPreferences prefs = this.context.getSharedPreferences("MTCrashStrategy_CrashReporter", Context.MODE_PRIVATE);
        String countKey = "";

        if (isJava) {
            countKey = JAVA_COUNT_KEY;
        } else {
            countKey = JNI_COUNT_KEY;
        }

        if (TextUtils.isEmpty(countKey))
            return true;

        long now = System.currentTimeMillis();
        // delta is negative if the clock moved back. On first use it is the full epoch time,
        // because the base defaults to 0. In both cases a new window starts.
        long delta = now - prefs.getLong("baseCrashReportTime", 0);

        int reportCount = prefs.getInt(countKey, 0);
        SharedPreferences.Editor editor = prefs.edit();
        // Trace: a first Java crash at time T starts a window with java=1 and jni=0, and four more
        // within 24 hours bring java to 5. On a release build the sixth is refused and the count
        // stays 5, while a native crash in the same window still counts separately.
        if (delta > 0 && delta < REPORT_WINDOW_MILLIS) {
            if (reportCount >= MAX_REPORT_COUNT) {
                return AppBuildConfig.isDevBuild() || AppBuildConfig.isDebugBuild();
            }

            editor.putInt(countKey, reportCount + 1);
            editor.apply();
        } else {
            // Starting a new window zeroes both kinds, then counts this crash as the first of its
            // kind.
            editor.putLong("baseCrashReportTime", now);
            editor.putInt(JAVA_COUNT_KEY, 0);
            editor.putInt(JNI_COUNT_KEY, 0);
            editor.putInt(countKey, 1);
            editor.apply();
        }
        return true;
    }

    /**
     * Walks directories depth-first and deletes only files, never directories. An empty pattern
     * deletes nothing, and a failed delete is ignored.
     */
    public void deleteMatchingFiles(File folder, String pattern) {
        if (folder.isFile()) {
            // 文件名包含pattern时删除该文件
            if (!TextUtils.isEmpty(pattern) && folder.getName().contains(pattern)) {
                folder.delete();
            }
        } else if (folder.isDirectory()) {
            File[] files = folder.listFiles();
            if (files != null) {
                for (File file : files) {
                    deleteMatchingFiles(file, pattern);
                }
            }
        }
    }
}
