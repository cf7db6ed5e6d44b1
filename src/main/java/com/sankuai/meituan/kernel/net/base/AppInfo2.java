package com.sankuai.meituan.kernel.net.base;

/**
 * Static facts about the running app that the kernel puts into requests.
 */
public final class AppInfo2 {
    private AppInfo2() {
    }

    public static String getPlatform() {
        return "android";
    }
}
