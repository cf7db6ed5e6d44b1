/*
 * Caches the process name in a volatile static field. On API 28 and later the name comes from
 * Application.getProcessName; below that it is found by matching the pid among the running app
 * processes. isMainProcess and checkProcess compare the name with the package name.
 */
package com.sankuai.common.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.Collections;
import java.util.List;

/**
 * Facts about the current process: its name, whether it is the app's main process (named after
 * the package) and whether it runs 64-bit.
 */
public class ProcessUtils {
    private static volatile String currentProcessName;

    public static String getCurrentProcessName() {
        // Below API 28 this returns null until the Context overload has found the name.
        if (currentProcessName == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            currentProcessName = Application.getProcessName();
        }
        return currentProcessName;
    }

    public static String getCurrentProcessName(Context context) {
        // Tries the no-argument form first, so on API 28 and later ActivityManager is never
        // queried.
        if (getCurrentProcessName() != null) {
            return currentProcessName;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : getRunningAppProcesses(context)) {
            if (info.pid == pid) {
                currentProcessName = info.processName;
                break;
            }
        }
        return currentProcessName;
    }

    public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = manager == null ? null : manager.getRunningAppProcesses();
        // A missing service or a null list becomes an empty list, so the loop above needs no
        // checks.
        return list == null ? Collections.<ActivityManager.RunningAppProcessInfo>emptyList() : list;
    }

    public static boolean isMainProcess(Context context) {
        String name = getCurrentProcessName(context);
        // When no name could be found, for example because the pid is absent from the list, this
        // returns true and the process counts as main.
        return name == null || name.equals(context.getPackageName());
    }

    /** Whether start-up work that belongs to the main process may run here. */
    public static boolean checkProcess(Context context) {
        return isMainProcess(context);
    }

    public static boolean is64Bit() {
        return Process.is64Bit();
    }
}
