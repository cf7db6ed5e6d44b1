package com.meituan.android.loader;

import android.content.Context;

import java.util.Map;

/**
 * The reporter DynLoader hands its coverage log and load failures to (see ReporterHolder).
 */
public interface Reporter {
    void init(Context context);

    void report(Throwable e);

    void report(Throwable throwable, Map<String, Object> extras);

    void report(Map<String, Object> values);
}
