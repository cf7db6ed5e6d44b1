// Stand-in for the dianping utility library's exception helpers (outside code): stack trace and a one-line description.
package com.dianping.util.exception;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionUtils {
    public static String getStackTraceString(Throwable e) {
        if (e == null) {
            return "";
        }
        StringWriter out = new StringWriter();
        e.printStackTrace(new PrintWriter(out));
        return out.toString();
    }

    public static String format(Throwable e) {
        return getStackTraceString(e);
    }

    public static String describe(Throwable e) {
        return e == null ? "" : e.getClass().getName() + ": " + e.getMessage();
    }
}
