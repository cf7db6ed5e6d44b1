/*
 * Instance-level native bindings for card inspection, with a long handle from createInstance
 * passed to getModelVersion, inspect and release.
 */
package com.meituan.android.edfu.cardscanner.detector.jni;

import com.meituan.android.edfu.cardscanner.inspect.multiinspect.MultiInspectResult;

public class JNICardInspect {

    public native long createInstance(String modelPath);

    public native void release(long handle);

    public native String getModelVersion(long handle);

    public native MultiInspectResult inspect(long handle, int[] algorithms, byte[] data, int width, int height, int rotation, int stride, int format, int threshold);
}
