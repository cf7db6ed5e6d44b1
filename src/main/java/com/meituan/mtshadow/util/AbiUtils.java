/*
 * Reports whether the current process is 64-bit, caching the answer in a three-state int so
 * detection runs once. API 23 and later ask Process.is64Bit, API 21 and 22 check Build.CPU_ABI for
 * "64", and older releases scan this process's memory maps.
 */
package com.meituan.mtshadow.util;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;

public final class AbiUtils {
    // -1: not yet detected, 1: 64-bit, 0: 32-bit
    private static int is64BitCache = -1;

    /**
     * Returns at the first mapped line that names a system library directory: lib64 means 64-bit
     * and plain lib means 32-bit. "/system/lib64/" does not contain "/system/lib/", so the checks
     * cannot overlap. No match or a read error gives false.
     */
    private static boolean detect64BitFromMaps() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/" + android.os.Process.myPid() + "/maps"))) {
            String line;
            while (true) {
                if ((line = reader.readLine()) != null) {
                    if (line.contains("/system/lib64/")) {
                        return true;
                    }
                    if (line.contains("/system/lib/")) {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }

    public static boolean is64Bit() {
        if (is64BitCache >= 0) {
            return is64BitCache == 1;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            is64BitCache = android.os.Process.is64Bit() ? 1 : 0;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            is64BitCache = Build.CPU_ABI.contains("64") ? 1 : 0;
        } else {
            is64BitCache = detect64BitFromMaps() ? 1 : 0;
        }
        return is64BitCache == 1;
    }
}
