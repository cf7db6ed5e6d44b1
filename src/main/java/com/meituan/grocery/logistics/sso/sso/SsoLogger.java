/*
 * Hands one comma-joined line per event to Logan.w through the static log method; the lazily
 * created singleton keeps no state of its own.
 */
package com.meituan.grocery.logistics.sso.sso;

import com.dianping.networklog.Logan;

/**
 * Description: sso log类
 */
public class SsoLogger {
    private static final String TAG = "Sso";

    private  static SsoLogger instance;

    private SsoLogger() {
    }

    public static SsoLogger getInstance() {
        if (instance == null) {
            instance = new SsoLogger();
        }
        return instance;
    }

    public static void log(String method,String extraInfo,String result) {
        StringBuilder stringBuilder = new StringBuilder();
        // For example, log("get", "id", null) yields "Sso, get, id, null", since StringBuilder
        // prints null as the text null.
        stringBuilder.append(TAG).append(", ").append(method).append(", ").append(extraInfo).append(", ").append(result);
        Logan.w(stringBuilder.toString(), 3);
    }
}
