/*
 * Adapts the app's LoggerInterface onto Logan, so logged text goes to Logan. Each written entry is
 * prefixed with its tag, and any throwable is rendered as its full stack trace text.
 */
package com.meituan.grocery.logistics.logan;

import android.util.Log;

import com.dianping.networklog.Logan;
import com.meituan.grocery.logistics.base.service.log.LoggerInterface;

/**
 * Info, warn, error and throwable logs go to Logan. Verbose and debug calls write nothing. Every
 * method returns 0.
 */
public class LoganLoggerInterfaceImpl implements LoggerInterface {
    @Override
    public int verbose(String tag, String msg) {
        return 0;
    }

    @Override
    public int debug(String tag, String msg, Throwable throwable) {
        return 0;
    }

    @Override
    public int debug(String tag, String msg, Object... format) {
        return 0;
    }

    @Override
    public int warn(String tag, Throwable throwable) {
        writeLogan(Log.getStackTraceString(throwable), tag);
        return 0;
    }

    @Override
    public int info(String tag, String msg) {
        writeLogan(msg, tag);
        return 0;
    }

    @Override
    public int verbose(String tag, String msg, Throwable throwable) {
        return 0;
    }

    @Override
    public int warn(String tag, String msg) {
        writeLogan(msg, tag);
        return 0;
    }

    @Override
    public int warn(String tag, String msg, Throwable throwable) {
        // Message and stack trace are joined with " | " into one entry, e.g. msg "save failed"
        // with an IOException gives "save failed | java.io.IOException ...".
        writeLogan(msg + " | " + Log.getStackTraceString(throwable), tag);
        return 0;
    }

    @Override
    public int error(String tag, String msg) {
        writeLogan(msg, tag);
        return 0;
    }

    @Override
    public int error(String tag, String msg, Throwable throwable) {
        writeLogan(msg + " | " + Log.getStackTraceString(throwable), tag);
        return 0;
    }

    /**
     * Content becomes "tag:content", and the tag is also passed as the entry's single Logan tag,
     * along with the fixed argument 3; for tag "Net" and content "timeout" the text is
     * "Net:timeout".
     */
    private void writeLogan(String content, String tag) {
        Logan.w(tag + ":" + content, 3, new String[] { tag });
    }
}
