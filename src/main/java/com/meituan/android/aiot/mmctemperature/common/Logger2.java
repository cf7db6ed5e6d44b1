/*
 * Static logging helper that writes each message both to Android's Log and to the Logan log store.
 * Verbose and debug output happen only after setDebugEnabled(true); info, warn and error always
 * log. Every level ends in the same writeLog pair, which records through Logan.w with type 3 and
 * the tag wrapped in a one-element array. As a result, Logan entries do not keep the Android
 * level.
 */
package com.meituan.android.aiot.mmctemperature.common;

import android.support.annotation.NonNull;
import android.util.Log;

import com.dianping.networklog.Logan;

public class Logger2 {

    /**
     * Defaults to false, so verbose and debug calls do nothing until it is set; being public and
     * static, it applies to the whole process.
     */
    public static boolean debugEnabled;

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void verbose(@NonNull String tag, @NonNull String msg) {
        if (debugEnabled) {
            Log.v(tag, msg);
            writeLog(tag, msg);
        }
    }

    public static void verbose(@NonNull String tag, @NonNull String msg, @NonNull Throwable tr) {
        if (debugEnabled) {
            Log.v(tag, msg, tr);
            writeLog(tag, msg, tr);
        }
    }

    public static void debug(@NonNull String tag, @NonNull String msg) {
        if (debugEnabled) {
            Log.d(tag, msg);
            writeLog(tag, msg);
        }
    }

    public static void debug(@NonNull String tag, @NonNull String msg, @NonNull Throwable tr) {
        if (debugEnabled) {
            Log.d(tag, msg, tr);
            writeLog(tag, msg, tr);
        }
    }

    public static void info(@NonNull String tag, @NonNull String msg) {
        Log.i(tag, msg);
        writeLog(tag, msg);
    }

    public static void info(@NonNull String tag, @NonNull String msg, @NonNull Throwable tr) {
        Log.i(tag, msg, tr);
        writeLog(tag, msg, tr);
    }

    public static void warn(@NonNull String tag, @NonNull String msg) {
        Log.w(tag, msg);
        writeLog(tag, msg);
    }

    public static void warn(@NonNull String tag, @NonNull String msg, @NonNull Throwable tr) {
        Log.w(tag, msg, tr);
        writeLog(tag, msg, tr);
    }

    public static void error(@NonNull String tag, @NonNull String msg) {
        Log.e(tag, msg);
        writeLog(tag, msg);
    }

    public static void error(@NonNull String tag, @NonNull String msg, @NonNull Throwable tr) {
        Log.e(tag, msg, tr);
        writeLog(tag, msg, tr);
    }

    private static void writeLog(@NonNull String tag, @NonNull String msg) {
        Logan.w(msg, 3, new String[]{ tag });
    }

    /**
     * Appends the throwable's stack trace, as built by Log.getStackTraceString, on a new line
     * after the message.
     */
    private static void writeLog(@NonNull String tag, @NonNull String msg, @NonNull Throwable tr) {
        Logan.w(msg + '\n' + Log.getStackTraceString(tr), 3, new String[]{ tag });
    }

}
