package com.sankuai.meituan.kernel.net.base;

import android.text.TextUtils;

/**
 * Base of the kernel's debug-switchable interceptors: one process-wide mode and value, either a
 * User-Agent to send ({@link #MODE_USER_AGENT}) or a response code every response takes
 * ({@link #MODE_RESPONSE_CODE}). Mode 0 (the default) leaves requests alone.
 */
public abstract class BaseInterceptor {
    public static final int MODE_NONE = 0;
    public static final int MODE_USER_AGENT = 1;
    public static final int MODE_RESPONSE_CODE = 2;

    private static volatile int mode = MODE_NONE;
    private static volatile String value;

    /** Sets the mode and its value for all requests that follow. */
    public static void setMode(int newMode, String newValue) {
        value = newValue;
        mode = newMode;
    }

    protected int getMode() {
        return mode;
    }

    protected String getValue() {
        return value;
    }

    protected boolean isValid(int mode, String value) {
        return (mode == MODE_USER_AGENT || mode == MODE_RESPONSE_CODE) && !TextUtils.isEmpty(value);
    }

    protected boolean isUserAgentMode(int mode) {
        return mode == MODE_USER_AGENT;
    }
}
