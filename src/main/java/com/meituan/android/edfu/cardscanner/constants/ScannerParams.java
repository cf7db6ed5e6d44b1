/*
 * Shared names and limits for the card scanner: parameter keys, report group names, image upload
 * switches, scan-type names, image size bounds, timeouts and two scan modes.
 */
package com.meituan.android.edfu.cardscanner.constants;

public class ScannerParams {

    /**
     * Lower-case keys with no separators, unlike KEY_ID_CARD_PARAMS below, which uses underscores.
     */
    public static final String KEY_ID_CARD_SIDE = "idcardside";
    public static final String KEY_MIN_IMAGE_SIZE = "minimagesize";
    public static final String KEY_MAX_IMAGE_SIZE = "maximagesize";
    public static final String KEY_DEBUG = "debug";

    public static final String KEY_ID_CARD_PARAMS = "id_card_params";
    public static final String GROUP_SMART_SCANNER = "c_group_smartcardscanner";
    public static final String GROUP_ONE = "b_group_wlrug2jx_mc";
    public static final String GROUP_TWO = "b_group_i0xnl256_mv";
    public static final String GROUP_THREE = "b_group_2zn8rbfi_mv";

    public static final String KEY_IDENTITY_UPLOAD_IMAGE = "cardscanner_identitycard_upload_image";
    public static final String KEY_PERMISSION_UPLOAD_IMAGE = "cardscanner_permission_upload_image";
    public static final String KEY_BUSINESS_UPLOAD_IMAGE = "cardscanner_businesslicense_upload_image";

    /**
     * 10 * 1024 = 10,240 bytes.
     */
    public static final int MIN_IMAGE_BYTES = 10 * 1024;//10k
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes.
     */
    public static final int MAX_IMAGE_BYTES = 5 * 1024 * 1024;//5M

    /**
     * 2 * 60 * 1000 = 120,000 milliseconds.
     */
    public static final int TIMEOUT_SHORT_MS = 2 * 60 * 1000;//2min
    /**
     * 3 * 60 * 1000 = 180,000 milliseconds.
     */
    public static final int TIMEOUT_LONG_MS = 3 * 60 * 1000;//3min

    /**
     * Three scan-type names sharing the edfu_cardscanner_ prefix and the _edfu suffix.
     */
    public static final String SCAN_TYPE_IDENTITY_CARD = "edfu_cardscanner_identitycard_edfu";
    public static final String SCAN_TYPE_BUSINESS_LICENSE = "edfu_cardscanner_businesslicense_edfu";
    public static final String SCAN_TYPE_SIGNBOARD = "edfu_cardscanner_signboard_edfu";

    public static final String MODULE_CARD_SCANNER = "cardscanner";

    /**
     * mode for scan card mode A
     */
    public static final int MODE_A = 0;
    /**
     * mode for scan card mode B
     */
    public static final int MODE_B = 1;
}
