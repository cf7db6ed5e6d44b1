package com.meituan.android.edfu.cardscanner.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtils {
    /**
     * 是否有权限
     *
     * @param context 上下文
     * @param permission 权限（{@link android.Manifest.permission}）
     * @return 是否有权限
     */
    public static boolean hasPermission(final Context context, final String permission) {
        // True only for PERMISSION_GRANTED. Any other result gives false.
        return android.support.v4.app.ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
