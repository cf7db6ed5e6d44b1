/*
 * Holds face-inspection output: a face count that is set directly, and a list of face boxes added
 * one at a time, where only arrays of exactly four floats are kept and logged.
 */
package com.meituan.android.edfu.cardscanner.inspect.multiinspect;

import android.support.annotation.Keep;

import com.meituan.android.edfu.cardscanner.utils.LogUtils2;

import java.util.ArrayList;
import java.util.List;

@Keep
public class FaceInspectResult extends MultiInspectResult {
    private static final String TAG = "FaceInspectResult";

    public int faceNum;//面部数量
    public List<float[]> faceRect;//面部坐标

    public void setNum(int num) {
        faceNum = num;
    }

    /**
     * The list is created before the array is checked, so after any call faceRect is non-null even
     * if every array was rejected; faceNum is not updated here.
     */
    public void addFace(float[] rect) {
        if (faceRect == null) {
            faceRect = new ArrayList<>();
        }
        if (rect == null || rect.length != 4) {
            return;
        }
        faceRect.add(rect);
        LogUtils2.logDebug(TAG, String.format("(%f, %f, %f, %f)", rect[0], rect[1], rect[2], rect[3]));
    }

    @Override
    public String toString() {
        return "FaceInspectResult{" +
                "faceNum=" + faceNum +
                ", faceRect=" + faceRect +
                '}';
    }
}
