package com.meituan.metrics.exitinfo;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.os.Build;

import com.meituan.metrics.common.ExitInfoCache;

import java.util.List;

/** Reads how a former process of the app ended (Android 11+), from the system's exit records. */
public final class ExitInfoReader {
    private static final ExitInfoReader INSTANCE = new ExitInfoReader();

    public static ExitInfoReader getInstance() {
        return INSTANCE;
    }

    /** The newest record of pid, or null (none, or before Android 11). */
    public ApplicationExitInfo readExitInfo(Context context, int pid, int maxNum) {
        if (context == null || pid <= 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return null;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ApplicationExitInfo> infos = manager.getHistoricalProcessExitReasons(context.getPackageName(), pid, maxNum);
        ApplicationExitInfo info = infos == null || infos.isEmpty() ? null : infos.get(0);
        if (info != null) {
            ExitInfoCache.put(pid, info);
        }
        return info;
    }
}
