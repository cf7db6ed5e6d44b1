/*
 * Native bindings for card detection. objInit returns a long handle that detect and objFree take,
 * and the static block loads the CardScanner library once, when the class is initialised.
 */
package com.meituan.android.edfu.cardscanner.detector.jni;

import com.meituan.android.edfu.cardscanner.detector.DetectResult;

public class JNICardDetect {

    public static native long objInit(String modelPath, int modelType, Object manager);

    public static native void objFree(long obj);

    public static native DetectResult detect(long obj, byte[] nv21Data, int width, int height, int rotation, int format, int detectType, String savePath, int threshold, float[] corners);

    static {
        try {
            System.loadLibrary("CardScanner");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
