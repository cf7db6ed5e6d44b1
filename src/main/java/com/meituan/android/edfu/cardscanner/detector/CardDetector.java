/*
 * Base class for a card detector: a caller configures it with init, drives it through start, stop
 * and release, and hands each frame to processImage, which returns a ScanResult. Callback
 * registration does nothing here unless a subclass overrides it.
 */
package com.meituan.android.edfu.cardscanner.detector;

import com.meituan.android.edfu.cardscanner.config.RecognizeConfig;
import com.meituan.android.edfu.cardscanner.detector.entity.ScanResult;

/**
 * 识别封装类
 */
public abstract class CardDetector {

    public abstract boolean init(RecognizeConfig config);

    /**
     * No-op here; LocalCardProcessor does not override it.
     */
    public void registerDetectCallBack(DetectCallback callBack) {
    }

    public interface DetectCallback {
        void onWarning(int type, String message);

        void onError(int type, String message);

        void onResult(int type, ScanResult result);
    }

    /**
     * unRegister DetectCallBack
     */
    void unregisterDetectCallBack(DetectCallback callback) {
    }

    /**
     * start detect
     */
    public abstract void start();

    /**
     * stop detect
     */
    public abstract void stop();

    /**
     * release detect result
     */
    public abstract void release();

    /**
     * process frame result
     *
     * @param input input info
     */
    public abstract ScanResult processImage(DetectInput input);

}
