package com.meituan.grocery.logistics.base.utils;

import android.content.Context;

import com.sankuai.common.utils.ProcessUtils;

/**
 * Whether a module may start in this process: only the main process starts them.
 */
public class InitChecker {
    public static boolean canInit(Context context) {
        return ProcessUtils.isMainProcess(context);
    }
}
