/*
 * Mutable per-run input: the frame to analyse and optional corner values, both read by DetectTask.
 */
package com.meituan.android.edfu.cardscanner.inspect;

import com.meituan.android.edfu.edfucamera.argorithm.FrameData;

public class InspectContext {
    public FrameData algorithm;
    public float[] corners;
}
