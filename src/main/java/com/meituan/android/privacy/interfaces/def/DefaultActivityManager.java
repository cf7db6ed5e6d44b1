/*
 * Implements MtActivityManager by passing each of its three queries, with arguments unchanged, to
 * the system ActivityManager that the constructor fetches once.
 */
package com.meituan.android.privacy.interfaces.def;

import android.app.ActivityManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.android.privacy.interfaces.MtActivityManager;

import java.util.List;

/**
 * 描述：默认活动管理器
 */
public class DefaultActivityManager implements MtActivityManager {

    @NonNull
    private final ActivityManager activityManager;

    public DefaultActivityManager(@NonNull Context ctx, @Nullable String name) {
        // The name argument is not used or stored. The service is looked up through the given
        // context.
        this.activityManager = (ActivityManager) ctx.getSystemService(ctx.ACTIVITY_SERVICE);
    }

    @Override
    public List<ActivityManager.RunningTaskInfo> getRunningTasks(int maxNum) {
        // maxNum caps the list length and is passed through unchecked.
        return activityManager.getRunningTasks(maxNum);
    }

    @Override
    public List<ActivityManager.RunningServiceInfo> getRunningServices(int maxNum) {
        return activityManager.getRunningServices(maxNum);
    }

    @Override
    public List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
        return activityManager.getRunningAppProcesses();
    }
}
