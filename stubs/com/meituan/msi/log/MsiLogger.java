package com.meituan.msi.log;

import android.util.Log;

/** Stand-in for the MSI framework's logger: writes to the Android log. */
public class MsiLogger {
    private static final String TAG = "MSI";

    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }
}
