package com.sankuai.xm.log;

/**
 * Logger of the IM integration parts: an error with the throwable that caused it.
 */
public class MLog {

    public static void error(String tag, Throwable e) {
        XmLogger.exceptionWithMessage("integration", e, tag);
    }
}
