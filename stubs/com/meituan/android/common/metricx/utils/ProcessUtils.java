// Stand-in for the MetricX SDK's process helper (outside code): the app's running processes, from ActivityManager.
package com.meituan.android.common.metricx.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.Collections;
import java.util.List;

public class ProcessUtils {
    public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(Context context) {
        ActivityManager manager = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = manager == null ? null : manager.getRunningAppProcesses();
        return list == null ? Collections.<ActivityManager.RunningAppProcessInfo>emptyList() : list;
    }
}
