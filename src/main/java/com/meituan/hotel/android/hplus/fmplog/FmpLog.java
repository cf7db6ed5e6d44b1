/*
 * Static logging facade whose init and four logFmp overloads have empty bodies, so calls record
 * nothing. isEnabled always returns false, and no method here reads the public enabled or
 * debugEnabled flags.
 */
package com.meituan.hotel.android.hplus.fmplog;

import android.content.Context;

import java.util.HashMap;

public class FmpLog {

    public static boolean debugEnabled = false;
    public static boolean enabled = false;

    /**
     * The private constructor keeps the class static-only.
     */
    private FmpLog(){

    }

    public static void init(Context context) {

    }

    public static void logFmp(String pageName, float fmp, long loadTimeStamp) {

    }

    public static void logFmp(String pageName, float fmp, long loadTimeStamp, String fmpType) {

    }

    public static void logFmp(String pageName, float fmp, long loadTimeStamp, String fmpType, HashMap<String, Object> map) {

    }

    public static void logFmp(String pageName, float fmp, long loadTimeStamp, HashMap<String, Object> map) {

    }

    public static boolean isEnabled(){
        return false;
    }
}
