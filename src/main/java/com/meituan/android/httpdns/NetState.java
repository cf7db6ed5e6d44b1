package com.meituan.android.httpdns;

/**
 * 网络状态
 */
public enum NetState {

    /**
     * 2G网络
     */
    NET_2G,

    /**
     * 3G网络
     */
    NET_3G,

    /**
     * 4G网络
     */
    NET_4G,

    /**
     * 5G网络
     */
    NET_5G,

    /**
     * WIFI网络
     */
    NET_WIFI,

    /**
     * 未知网络
     */
    NET_UNKNOWN
}
