package com.meituan.mtshadow;

/**
 * Settings of the risk-environment SDK: debug sends reports to the staging host and turns on the debug
 * log.
 */
public final class ShadowConfig {
    public static boolean debug = false;

    private ShadowConfig() {
    }
}
