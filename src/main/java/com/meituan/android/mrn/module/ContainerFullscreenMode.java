/*
 * Maps integer mode codes to container fullscreen adaptation modes. get scans the cached values
 * array for the first matching code and returns UNKNOWN when no code matches.
 */
package com.meituan.android.mrn.module;

/**
 * 容器全面屏适配模式
 */
enum ContainerFullscreenMode {
    // 未知模式
    UNKNOWN(-1),
    // 关闭全面屏适配
    NOT_FULLSCREEN(0),
    // 开启全面屏适配
    FULLSCREEN(1),
    // 开启自动全面屏适配
    AUTO_FULLSCREEN(2);

    /**
     * Cached once so that get does not copy the array that values() returns on every call.
     */
    private static final ContainerFullscreenMode[] VALUES = values();

    int mode;

    ContainerFullscreenMode(int mode) {
        this.mode = mode;
    }

    static ContainerFullscreenMode get(int mode) {
        for (ContainerFullscreenMode value: VALUES) {
            if (value.mode == mode) {
                return value;
            }
        }
        return UNKNOWN;
    }
}
