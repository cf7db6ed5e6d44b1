/*
 * Runs card detection through JNICardDetect. nativeInit creates the native object with the task's
 * name and type and passes this task so native code can call onStateChange. detect sends the
 * context's current frame and corners. release frees the handle, and per-step timings from native
 * code are reported to CardScannerMonitor.
 */
package com.meituan.android.edfu.cardscanner.inspect;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.meituan.android.edfu.cardscanner.detector.DetectResult;
import com.meituan.android.edfu.cardscanner.detector.jni.JNICardDetect;
import com.meituan.android.edfu.cardscanner.inspect.multiinspect.InspectCallback;
import com.meituan.android.edfu.cardscanner.tools.CardScannerMonitor;
import com.meituan.android.edfu.cardscanner.utils.LogUtils2;

public class DetectTask extends BaseInspectTask {
    private static final String TAG = "DetectTask";

    @Override
    protected Object detect() {
        return runNativeDetect();
    }

    /**
     * C++回调Java方法
     * 负责接收算法检测每步骤的耗时回调，用户上报指标
     *
     * @param state       检测步骤
     *                          0:"FRAME_DETECT"整帧检测耗时
     *                          1:"FRAME_REFLECT"反光检测耗时
     *                          2:"FRAME_BLUR"模糊检测耗时
     * @param costTime    检测步骤耗时
     */
    @Keep
    public void onStateChange(int state, int costTime) {
        // Non-positive costs are ignored; states other than 0, 1 and 2 are logged but not
        // reported.
        if (costTime <= 0) {
            return;
        }
        LogUtils2.logInfo(TAG, "onStateChange code: " + state + " cost: " + costTime);
        switch (state) {
            case 0:
                CardScannerMonitor.getInstance().reportTiming("cardscanner_frame_detect_time", costTime);
                break;
            case 1:
                CardScannerMonitor.getInstance().reportTiming("cardscanner_frame_reflect_time", costTime);
                break;
            case 2:
                CardScannerMonitor.getInstance().reportTiming("cardscanner_frame_blur_time", costTime);
                break;
        }
    }

    public DetectTask(int taskType, @NonNull Inspector inspector, @NonNull InspectCallback callback) {
        super(taskType, inspector, callback);
    }

    @Override
    protected long nativeInit() {
        // setName must be called before loadModel, since name is passed to the native init.
        return JNICardDetect.objInit(name, taskType, this);
    }

    protected DetectResult runNativeDetect() {
        // Returns null when the model is not loaded or no frame data is set, which the inspector
        // turns into a result rather than an exception.
        if (nativeHandle == 0L || context.algorithm == null || context.algorithm.data == null) {
            return null;
        }
        float[] corners = context.corners;

        // Without corners, a five-element array filled with -1 is passed instead of null.
        if (corners == null) {
            corners = new float[5];
            for (int i = 0; i < 5; i++) {
                corners[i] = -1f;
            }
        }

        return JNICardDetect.detect(nativeHandle,
                context.algorithm.data,
                context.algorithm.width, context.algorithm.height, context.algorithm.rotation,
                context.algorithm.format, taskType,
                "", 0, corners);

    }

    @Override
    public void release() {
        freeNativeHandle();
    }

    private void freeNativeHandle() {
        LogUtils2.logDebug(TAG, "objFree nativeHandler: " + nativeHandle);
        // Zeroing the handle makes a second release do nothing and makes later detect calls return
        // null.
        if (nativeHandle != 0L) {
            JNICardDetect.objFree(nativeHandle);
            nativeHandle = 0L;
        }
    }
}
