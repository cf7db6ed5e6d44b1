/*
 * Decides whether the current process runs as 64-bit and keeps the answer in a static field. It
 * uses the best source the API level offers: Process.is64Bit on API 23 and up, the CPU_ABI string
 * on API 21 and 22, and the process memory map on older versions.
 */
package com.meituan.android.loader.impl.utils;

import android.os.Build;
import android.os.Process;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * 获取 CPU 架构
 */
public class CpuArchDetector {
    /**
     * -1 means not yet computed, 0 means 32-bit and 1 means 64-bit.
     */
    private static int cached64 = -1;

    public static boolean is64Bit() {
        if (cached64 >= 0) return cached64 == 1;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cached64 = Process.is64Bit() ? 1 : 0;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Any ABI name containing "64", such as arm64-v8a, counts as 64-bit.
            cached64 = Build.CPU_ABI.contains("64") ? 1 : 0;
        } else {
            cached64 = mapsIndicate64Bit() ? 1 : 0;
        }
        return cached64 == 1;
    }

    // Looks at which system library directory is mapped into this process first.
    private static boolean mapsIndicate64Bit() {
        BufferedReader reader = null;
        try {
            File maps = new File("/proc/" + Process.myPid() + "/maps");
            reader = new BufferedReader(new FileReader(maps));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.contains("/system/lib64/")) return true;
                if (line.contains("/system/lib/")) return false;
            }
        } catch (Throwable t) {
            // Open or read failures are only printed, and the method then falls through to false.
            t.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
        // Reached when no system library line is found or reading failed, so the answer defaults
        // to 32-bit.
        return false;
    }
}
