/*
 * Input for one detection: the frame, as bytes or FrameData, plus optional points.
 */
package com.meituan.android.edfu.cardscanner.detector;

import com.meituan.android.edfu.edfucamera.argorithm.FrameData;

/**
 * 检测图片的输入参数，包含了图片本身相关的信息
 */
public class DetectInput {

    public byte[] frameData = null;

    /**
     * When null, LocalCardProcessor passes five -1 values instead.
     */
    public float[] points;

    /**
     * 设置了frame后，内部使用frame，忽略frameData
     */
    public FrameData frame = null;//for edfu detect
}
