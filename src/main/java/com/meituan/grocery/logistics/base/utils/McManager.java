package com.meituan.grocery.logistics.base.utils;

import android.app.Application;

import com.sankuai.common.utils.ProcessUtils;

/**
 * Decides whether the log and monitoring SDKs start in this process: only the main process runs
 * them, so other processes (push, keep-alive) don't write a second log or report twice.
 */
public final class McManager {
    private McManager() {
    }

    public static boolean shouldInitialize(Application application) {
        return application != null && ProcessUtils.isMainProcess(application);
    }
}
