// Stand-in for React Native's FLog logger as the first commit names it (com.facebook.a.a.b_2; host runtime, not
// rebuilt): b/c/d/e log at debug/info/warn/error; the message is the parts joined, a Throwable part adds its trace.
package com.facebook.a.a;

import android.util.Log;

public class b_2 {
    private static String join(Object... parts) {
        StringBuilder text = new StringBuilder();
        for (Object part : parts) {
            if (part instanceof Throwable) {
                text.append('\n').append(Log.getStackTraceString((Throwable) part));
            } else if (part != null) {
                text.append(part);
            }
        }
        return text.toString();
    }

    public static void b(String tag, Object... parts) {
        Log.d(tag, join(parts));
    }

    public static void c(String tag, Object... parts) {
        Log.i(tag, join(parts));
    }

    public static void d(String tag, Object... parts) {
        Log.w(tag, join(parts));
    }

    public static void e(String tag, Object... parts) {
        Log.e(tag, join(parts));
    }

    public static void e(Class<?> cls, Object... parts) {
        Log.e(cls.getSimpleName(), join(parts));
    }
}
