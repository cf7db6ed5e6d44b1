package com.sankuai.meituan.mtliveqos;

import com.sankuai.meituan.mtliveqos.common.QosConfig;

/**
 * The live/VOD quality monitor's settings. Null until a config is given, which the players read as
 * monitoring disabled.
 */
public class LiveQos {
    private static volatile QosConfig config;

    public static QosConfig getConfig() {
        return config;
    }
}
