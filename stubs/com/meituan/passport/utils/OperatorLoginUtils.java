// Stand-in for the carriers' one-key login SDK helpers (outside code, not rebuilt): it is supported on a
// device with a mainland carrier's SIM; no masked number is ever fetched (no carrier SDK runs), and the
// monitors are on.
package com.meituan.passport.utils;

import com.meituan.passport.plugins.PassportPlugins;

public final class OperatorLoginUtils {
    private OperatorLoginUtils() {
    }

    public static boolean isMonitorEnabled() {
        return true;
    }

    /** The masked number the carrier SDK fetched in advance. */
    public static String getPhoneNumber() {
        return null;
    }

    public static boolean isOperatorLoginSupported() {
        return PassportPlugins.getInstance().getPhoneOperatorPlugin() != null;
    }

    /** Where the number was asked for. */
    public static String getPhoneScene() {
        return "";
    }

    /** When asking for the number began, in ms (0: never). */
    public static long getBeginGetPhoneNumTime() {
        return 0L;
    }
}
