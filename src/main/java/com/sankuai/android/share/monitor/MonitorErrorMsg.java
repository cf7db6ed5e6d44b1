package com.sankuai.android.share.monitor;

/** The error a failed or cancelled share reports: its code and message. */
public class MonitorErrorMsg {
    public final int code;
    public final String message;

    public MonitorErrorMsg(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "{code=" + code + ", message=" + message + "}";
    }
}
