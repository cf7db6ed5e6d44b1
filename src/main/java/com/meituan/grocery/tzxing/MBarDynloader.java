package com.meituan.grocery.tzxing;

import android.content.Context;

import com.meituan.android.loader.DynLoader;

/**
 * Loads the native NCNN QR detector library through DynLoader once it has been delivered. The switch
 * is set from ScanConfig by the capture screen.
 */
public class MBarDynloader {
    static final String LIBRARY = "mbar_ncnn_qr";

    public static volatile boolean enableNCNNQR;
    private static volatile boolean loaded;

    /** True while the library is not linked yet and its file has been delivered. */
    public static boolean shouldLoad() {
        return !loaded && DynLoader.available(LIBRARY, 1);
    }

    public static synchronized boolean load(Context context) {
        if (!loaded) {
            loaded = DynLoader.load(LIBRARY);
        }
        return loaded;
    }
}
