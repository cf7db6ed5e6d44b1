package com.meituan.android.edfu.cardscanner.utils;

import com.meituan.msi.bean.MsiCallback;

/**
 * Turns a page's file URL (msifile://...) into a local path through the MSI file provider.
 */
public class MsiPathUtils {
    public static String getLocalPath(MsiCallback callback, String url, String sceneToken) {
        return callback.getFileProvider().getRealPath(url);
    }
}
