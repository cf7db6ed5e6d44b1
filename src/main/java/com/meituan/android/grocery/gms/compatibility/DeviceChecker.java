/*
 * Decides whether the ActivityThread hook applies. Every device check must pass, meaning the brand
 * is non-empty and equals meizu or vivo ignoring case, and at least one OS check must pass,
 * meaning SDK is exactly 27 or at least 29. For example, brand "VIVO" on SDK 29 is accepted, while
 * the same brand on SDK 28 is rejected.
 */
package com.meituan.android.grocery.gms.compatibility;

import android.os.Build;
import android.text.TextUtils;

import com.meituan.android.grocery.gms.utils.DeviceUtil;

public class DeviceChecker {

    interface DeviceInfoCheck {
        boolean checkDeviceInfo(DeviceUtil.DeviceInfo deviceInfo);
    }

    //可以添加checker
    private static final DeviceInfoCheck[] DEVICE_INFO_CHECKS = {
            deviceInfo -> hasDeviceBranch(deviceInfo),
            deviceInfo -> isBrandListed(deviceInfo)
    };

    /**
     * Must stay before isBrandListed in the array: the && in isCompatible then skips the brand
     * loop for a null brand, which would otherwise throw in equalsIgnoreCase.
     */
    private static boolean hasDeviceBranch(DeviceUtil.DeviceInfo deviceInfo) {
        return !TextUtils.isEmpty(deviceInfo.deviceBranch);
    }

    /**
     * Matched case-insensitively, so "Meizu" and "MEIZU" are both listed.
     */
    private static final String[] BRANDS = {"meizu", "vivo"};
    private static boolean isBrandListed(DeviceUtil.DeviceInfo deviceInfo) {
        boolean listed = false;
        for (String brand : BRANDS) {
            if (deviceInfo.deviceBranch.equalsIgnoreCase(brand)) {
                listed = true;
                break;
            }
        }
        return listed;
    }

    interface OsCheck {
        boolean checkOs();
    }

    /**
     * Combined with OR in isCompatible; SDK 28 matches neither check, so it is rejected.
     */
    private static final OsCheck[] OS_CHECKS = {
            () -> isSdkAtLeast29(),
            () -> isSdkLevel27()
    };

    private static boolean isSdkLevel27(){
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1;
    }

    private static boolean isSdkAtLeast29(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    //所有检查
    public static boolean isCompatible(DeviceUtil.DeviceInfo deviceInfo) {
        // Starts true and ANDs each device check; starting the OS result at false and ORing needs
        // one passing check.
        boolean infoCheckResult = true;
        for (DeviceInfoCheck check : DEVICE_INFO_CHECKS) {
            infoCheckResult = infoCheckResult && check.checkDeviceInfo(deviceInfo);
        }

        boolean osCheckResult = false;
        for (OsCheck check : OS_CHECKS) {
            osCheckResult = osCheckResult || check.checkOs();
        }

        return infoCheckResult && osCheckResult;
    }
}
