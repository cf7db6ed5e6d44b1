/*
 * Contract for a recognition engine: recognize takes a Bitmap, while inspect and inspectFrame take
 * a Bitmap or a camera FrameData with extra floats, a list of local algorithms and a list of float
 * values. Every method returns void, so results arrive only through the given callback; reset and
 * destroy manage the engine's state.
 */
package com.meituan.android.edfu.cardscanner.detector;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.meituan.android.edfu.cardscanner.inspect.multiinspect.FloatValue;
import com.meituan.android.edfu.cardscanner.inspect.multiinspect.InspectCallback;
import com.meituan.android.edfu.cardscanner.inspect.multiinspect.LocalAlgorithm;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeCallback;
import com.meituan.android.edfu.edfucamera.argorithm.FrameData;

import java.util.List;

/**
 * 识别引擎接口类
 */
public interface DetectionEngine {

    void reset();

    void recognize(final Bitmap bmp, RecognizeCallback callback);

    /**
     * The algorithm list is marked non-null; the value list carries no such mark.
     */
    void inspect(Bitmap bitmap, float[] argorithmExtra,
                 @NonNull List<LocalAlgorithm> algorithmList, List<FloatValue> valueList,
                 InspectCallback callback);

    void inspectFrame(FrameData frameData, float[] argorithmExtra,
                      @NonNull List<LocalAlgorithm> algorithmList, List<FloatValue> valueList,
                      InspectCallback callback);


    void destroy();
}
