package com.meituan.android.edfu.mbar.util;

import android.content.pm.PackageManager;

/**
 * Whether the device has a flash light (asked of the package manager).
 */
public class FlashSupport {
    public static boolean isFlashSupported() {
        return CameraUtils.context != null
                && CameraUtils.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    public static boolean isAutoFlashSupported() {
        return isFlashSupported();
    }
}
