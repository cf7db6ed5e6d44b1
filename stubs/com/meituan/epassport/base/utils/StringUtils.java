// Stand-in for the EPassport SDK's string helpers (outside code).
package com.meituan.epassport.base.utils;

import com.meituan.epassport.base.EpassportSdk;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** A string resource of the app the SDK was started with ("" before). */
    public static String getString(int res) {
        return EpassportSdk.getApplication() == null ? "" : EpassportSdk.getApplication().getString(res);
    }
}
