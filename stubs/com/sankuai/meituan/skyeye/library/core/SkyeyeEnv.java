// Stand-in for the skyeye monitor SDK's environment flags (outside code).
package com.sankuai.meituan.skyeye.library.core;

public class SkyeyeEnv {
    public static boolean debug;
}
