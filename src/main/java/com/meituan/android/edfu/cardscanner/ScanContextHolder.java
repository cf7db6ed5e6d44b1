package com.meituan.android.edfu.cardscanner;

import android.content.Context;

/**
 * Holder for globally required objects
 */
public class ScanContextHolder {

    /**
     * Set by startScan and recognizeBitmap. It is null until one of them has run.
     */
    public static Context appContext;
}
