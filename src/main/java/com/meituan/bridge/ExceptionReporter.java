package com.meituan.bridge;

import android.util.Log;

import com.meituan.android.common.babel.BabelManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports an exception that SDK code caught and did not rethrow, as a Babel log tagged "metrics.exception"
 * that carries the stack, the level, the scene and whether it was fatal.
 */
public class ExceptionReporter {

    public static void report(Throwable t, int level, String scene, boolean fatal) {
        Map<String, Object> optional = new HashMap<>();
        optional.put("level", level);
        optional.put("scene", scene);
        optional.put("fatal", fatal);
        BabelManager.log(new com.meituan.android.common.kitefly.Log.Builder(Log.getStackTraceString(t))
                .tag("metrics.exception").optional(optional).build());
    }
}
