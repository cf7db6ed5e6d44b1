/*
 * Shared string identifiers grouped by area: video download and upload results, a default channel
 * name, order-ring handling while the phone is muted, and notification and polling channel labels.
 * The string value is the identifier itself, so renaming a field is free, but editing a value
 * changes what every user of the constant passes.
 */
package com.sankuai.meituan.keepalive.util;

/**
 * 常量
 */
public final class KeepAliveConstants {
    public static final String VIDEO_DOWNLOAD_MODULE = "modules_video_download";
    public static final String DOWNLOAD_FAIL_TYPE  = "TYPE_DOWNLOAD_FAIL";
    public static final String DOWNLOAD_TIMEOUT_TYPE  = "TYPE_DOWNLOAD_TIMEOUT";
    public static final String DOWNLOAD_SUCCESS_TYPE  = "TYPE_DOWNLOAD_SUCCESS";

    /**
     * Upload failures are split into a general case plus not-found, network code 499, any other
     * non-200 code, and exception cases.
     */
    public static final String UPLOAD_FAIL_TYPE  = "TYPE_UPLOAD_FAIL";
    public static final String UPLOAD_FAIL_NOT_FOUND_TYPE  = "TYPE_UPLOAD_FAIL_NOT_FOUND";
    public static final String UPLOAD_FAIL_NET_CODE_499_TYPE  = "TYPE_UPLOAD_FAIL_NET_CODE_499";
    public static final String UPLOAD_FAIL_NET_CODE_NOT_200_TYPE  = "TYPE_UPLOAD_FAIL_NET_CODE_NOT_200";
    public static final String UPLOAD_FAIL_EXCEPTION_TYPE  = "TYPE_UPLOAD_FAIL_EXCEPTION";

    public static final String VIDEO_UPLOAD_MODULE = "modules_video_upload";
    public static final String UPLOAD_SUCCESS_TYPE  = "TYPE_UPLOAD_SUCCESS";

    public static final String DEFAULT_CHANNEL = "default";

    public static final String BUSINESS_ORDER_MODULE = "business_order";
    /**
     * The module name comes first, then the order-ring identifiers; the first identifier's value
     * is lowercase and the rest are uppercase.
     */
    public static final String ORDER_RING_WHILE_PHONE_MUTE = "order_ring_while_phone_mute";
    public static final String MAX_VOLUME_WHILE_ORDER_RING = "MAX_VOLUME_WHILE_ORDER_RING";
    public static final String STAY_MUTE_WHILE_ORDER_RING = "STAY_MUTE_WHILE_ORDER_RING";
    public static final String MAX_VOLUME_EXCEPTION_WHILE_ORDER_RING = "MAX_VOLUME_EXCEPTION_WHILE_ORDER_RING";
    public static final String ASK_DIALOG_SHOW_WHILE_ORDER_RING = "ASK_DIALOG_SHOW_WHILE_ORDER_RING";

    public static final String NOTIFICATION_CHANNEL = "notification_channel";
    public static final String POLLING_CHANNEL = "polling_channel";
    public static final String POLLING_CHANNEL_NORMAL = "polling_channel_normal";
    public static final String POLLING_CHANNEL_UNNORMAL = "polling_channel_unnormal";
}
