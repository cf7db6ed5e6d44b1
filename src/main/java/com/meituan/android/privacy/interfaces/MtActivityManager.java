/*
 * Declares the ActivityManager queries for running tasks, services and app processes that the
 * privacy layer can guard; maxNum caps how many entries come back.
 */
package com.meituan.android.privacy.interfaces;

import android.app.ActivityManager;

import java.util.List;

/**
 * A permission-guarded ActivityManager.
 */
public interface MtActivityManager {
    List<ActivityManager.RunningTaskInfo> getRunningTasks(int maxNum);

    List<ActivityManager.RunningServiceInfo> getRunningServices(int maxNum);

    List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses();
}
