/*
 * Receives each crash report result from CrashInitializer, either the JSON or null.
 */
package com.meituan.grocery.logistics.monitor.crash.listener;

import android.support.annotation.Nullable;

import org.json.JSONObject;

public interface CrashListener {
    void onCrashReported(@Nullable JSONObject json);
}
