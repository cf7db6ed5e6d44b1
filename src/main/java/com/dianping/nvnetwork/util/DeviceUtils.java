package com.dianping.nvnetwork.util;

import android.os.Build;

/**
 * Device facts for the NV network: QUIC runs only on the ABIs its library is built for.
 */
public class DeviceUtils {
    public static boolean isQuicSupported() {
        for (String abi : Build.SUPPORTED_ABIS) {
            if ("arm64-v8a".equals(abi) || "armeabi-v7a".equals(abi)) {
                return true;
            }
        }
        return false;
    }
}
