package com.meituan.android.grocery.gms.business.aicamera;

import com.meituan.android.edfu.cardscanner.CardScannerManager;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;
import com.meituan.android.grocery.gms.business.aicamera.bean.AiCameraRecognizeResult;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.scanner_component.utils.RaptorReporterHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's callback for the scans that run through CardScannerManager (set at start by CardScannerInitializer):
 * it logs each result and error and, as CardScannerModule does for its own scans, reports how long an AI-camera
 * photo took from "use" to its result (capped at 15 s), tagged with the photo's report type.
 */
public class CardScanCallback implements CardScannerManager.RecognizeListener {
    private static final String TAG = "CardScanCallback";

    @Override
    public void onResult(int recType, RecognizeResult result) {
        AppLogger.info(TAG, "onResult code = " + recType + ", result = " + (result == null ? "" : result.toString()));
        if (result instanceof AiCameraRecognizeResult && ((AiCameraRecognizeResult) result).photoInfo != null) {
            long time = System.currentTimeMillis() - ((AiCameraRecognizeResult) result).photoInfo.useTime;
            Map<String, Object> map = new HashMap<>();
            map.put("type", AiCameraTypeUtils.getReportType(String.valueOf(result.type)));
            RaptorReporterHolder.getReporter().reportFloatWithExtras("ai_camera_recognition_time",
                    time >= 15000 ? 15000f : (float) time, map);
        }
    }

    @Override
    public void onError(int errno, String errMsg) {
        AppLogger.info(TAG, "onError code = " + errno + ", message = " + errMsg);
    }
}
