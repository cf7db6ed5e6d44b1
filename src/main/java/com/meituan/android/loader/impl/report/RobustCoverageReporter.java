/*
 * Implements Reporter by forwarding to two external entry points: init and map reports go through
 * a_2, and throwables go through c_2. Failures in the init and map paths are passed on to
 * report(Throwable). Both throwable paths catch and discard their own failures, so they never
 * throw back to the caller.
 */
package com.meituan.android.loader.impl.report;

import android.content.Context;

import com.meituan.android.common.babel.a_2;
import com.meituan.android.common.kitefly.Log;
import com.meituan.android.loader.Reporter;
import com.meituan.crashreporter.c_2;

import org.json.JSONObject;

import java.util.Map;

class RobustCoverageReporter implements Reporter {
    private static final String TAG = "robust_coverage";
    private static final String DEFAULT_EXTRA = "";

    @Override
    public void init(Context context) {
        try {
            a_2.a(context, TAG, DEFAULT_EXTRA);
        } catch (Throwable e) {
            report(e);
        }
    }

    @Override
    public void report(Throwable e) {
        try {
            c_2.a(e, null, false);
        } catch (Throwable t) {
        }
    }

    @Override
    public void report(Throwable throwable, Map<String, Object> v) {
        try {
            // A null map is sent as null; otherwise JSONObject turns the map into JSON text, so a
            // map holding k=1 is sent as the string {"k":1}.
            c_2.a(throwable, v == null ? null : new JSONObject(v).toString(), false);
        } catch (Throwable t) {
        }
    }

    @Override
    public void report(Map<String, Object> v) {
        // The builder is created outside the try, so only the build-and-send step falls back to
        // report(Throwable).
        Log.Builder builder = new Log.Builder(DEFAULT_EXTRA);
        builder.tag(TAG).optional(v);
        try {
            a_2.a(builder.build());
        } catch (Throwable e) {
            report(e);
        }
    }
}
