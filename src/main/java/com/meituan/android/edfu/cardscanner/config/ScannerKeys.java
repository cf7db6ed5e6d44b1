/*
 * Shared string keys and mode numbers for the scanner's configuration. CONFIG_GROUP, SHOW_HELP_KEY
 * and DEBUG_ENABLED are not final, so any code can reassign them at run time and every reader then
 * sees the new value.
 */
package com.meituan.android.edfu.cardscanner.config;

public class ScannerKeys {

    public static final String MODULE_NAME = "edfucardscanner";
    public static String CONFIG_GROUP = "visioncenter_cardscanner";
    public static String SHOW_HELP_KEY = "cardscanner_show_help";
    public static final String KEY_CARD_TYPE = "key_card_type";
    public static final String KEY_BUSINESS_ID = "key_business_id";
    public static final String KEY_SCAN_OVER_TIME = "key_card_scan_over_time";
    public static final String KEY_SCAN_INTERVAL_TIME = "key_card_scan_interval_time";

    public static final int MODE_DEFAULT = 0;
    public static final int MODE_ALT = 1;
    public static final int MODE_EXTRA = 2;

    public static boolean DEBUG_ENABLED = false;

}
