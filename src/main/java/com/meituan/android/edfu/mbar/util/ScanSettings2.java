package com.meituan.android.edfu.mbar.util;

/**
 * Scan settings shared by the scan pages of the process (set through QRScanActivity.setConfig).
 */
public class ScanSettings2 {
    public static int format;
    public static int priority;
    public static boolean autoZoomerTrigger;
    public static boolean multiCodeScanTrigger;
    public static int maxCodeNumber;
    public static int multiFrameNumber;

    public static String threadNameOf(String name) {
        return "mbar-" + name;
    }
}
