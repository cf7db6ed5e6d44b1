/*
 * Tracks one scan session and feeds it to monitoring and optional frame upload. The constructor
 * registers a Horn config listener under a name picked from the business id, then sets up the
 * CvLogMonitor. The Horn callback can change ScannerKeys.DEBUG_ENABLED, a static flag shared by
 * every instance. Callers run start, then onScanResult for each analysed frame, then destroy. Each
 * result updates frame counters, reports metrics on success and, while the flag is set, uploads
 * the frame with the latest result codes.
 */
package com.meituan.android.edfu.cardscanner.tools;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.nvnetwork.NVGlobal;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.edfu.cardscanner.config.RecognizeConfig;
import com.meituan.android.edfu.cardscanner.config.ScannerKeys;
import com.meituan.android.edfu.cardscanner.constants.ResultCodes;
import com.meituan.android.edfu.cardscanner.detector.entity.ScanResult;
import com.meituan.android.edfu.cardscanner.utils.LogUtils2;
import com.meituan.android.edfu.cvlog.monitor.CvLogMonitor;
import com.meituan.android.edfu.cvlog.monitor.MonitorConfig;
import com.meituan.android.edfu.edfucamera.argorithm.FrameData;

import java.util.Deque;
import java.util.LinkedList;

public class UploadManager {

    private RecognizeConfig config;


    private CvLogMonitor monitor;
    /**
     * Sliding window of the most recent result codes, oldest first and never more than five, sent
     * along with each uploaded frame.
     */
    private Deque resultCodes;

    public UploadManager(Context context, RecognizeConfig config) {
        this.config = config;
        initHorn(getUploadImageName(this.config.getBusinessId()));
        monitor = CvLogMonitor.getInstance(context);
        // The business name joins the prefix and the type with no separator, so business id 4
        // gives cardscannerbusinesslicense.
        monitor.init(new MonitorConfig.Builder()
                .setAppId(NVGlobal.appId() + "")
                .setBusinessName("cardscanner" + getUploadTypeName(this.config.getBusinessId()))
                .setDebug(false)
                .build());
        resultCodes = new LinkedList();
        LogUtils2.logInfo(TAG, "UploadManager constructor");
    }

    private static final String TAG = "d";

    private void initHorn(String hornType) {
        LogUtils2.logInfo(TAG, "initHorn hornType: " + hornType);
        Horn.register(hornType, (success, config) -> onHornConfig(success, config));
    }

    /**
     * Only the android_log_upload key is read, and when present it replaces the static flag for
     * all instances. An empty config leaves the flag as it was, and text that is not a JSON object
     * throws inside the try and is only logged.
     */
    private static void onHornConfig(boolean success, String config) {
        try {
            JsonParser parser = new JsonParser();
            if (!TextUtils.isEmpty(config)) {
                JsonObject obj = parser.parse(config).getAsJsonObject();
                if (obj != null) {
                    if (obj.has("android_log_upload")) {
                        ScannerKeys.DEBUG_ENABLED = obj.get("android_log_upload").getAsBoolean();
                        LogUtils2.logDebug(TAG, " CardScanConfig.UPLOAD_IMAGE: " + ScannerKeys.DEBUG_ENABLED);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils2.logWarning(TAG, "exception e: " + e.getLocalizedMessage());
        }
    }

    /**
     * The valid-frame counter is not reset here; only a success clears it.
     */
    public void start() {
        LogUtils2.logInfo(TAG, "start");
        monitor.start();
        mStartTime = System.currentTimeMillis();
        mFrameCount = 0;
    }

    /**
     * mStartTime and mFrameCount restart in start, mValidFrameCount counts from the first frame
     * whose result found an object, and mFirstValidFrameTime marks that frame.
     */
    private long mStartTime = 0;
    private long mFirstValidFrameTime = 0;
    private int mFrameCount = 0;
    private int mValidFrameCount = 0;

    /**
     * Call only between start and destroy, since destroy nulls the window. Example: no-object,
     * no-object, another code, no-object, success give mFrameCount 5 and mValidFrameCount 3,
     * because once counting begins every later frame counts, no-object ones included.
     */
    public void onScanResult(FrameData frame, final ScanResult result) {
        mFrameCount++;
        int resultCode = result.getResultCode();
        // result code 10: no valid frame, 0: success
        if (mValidFrameCount == 0 && result != null && resultCode != ResultCodes.RESULT_NO_OBJECT) {
            mFirstValidFrameTime = System.currentTimeMillis();
            mValidFrameCount++;
            LogUtils2.logInfo(TAG, "first valid frame: " + mValidFrameCount);
        } else if (mValidFrameCount > 0) {
            mValidFrameCount++;
            LogUtils2.logInfo(TAG, "valid frame: " + mValidFrameCount);
        }
        // Frame counts travel through the timing channel too, and the valid counter restarts so
        // the next card counts afresh.
        if (resultCode == ResultCodes.RESULT_SUCCESS) {
            CardScannerMonitor.getInstance().reportTiming("cardscanner_scan_total_time", System.currentTimeMillis() - mStartTime);
            CardScannerMonitor.getInstance().reportTiming("cardscanner_frame_count", mFrameCount);
            CardScannerMonitor.getInstance().reportTiming("cardscanner_valid_frame_count", mValidFrameCount);
            CardScannerMonitor.getInstance().reportTiming("cardscanner_valid_scan_time", System.currentTimeMillis() - mFirstValidFrameTime);
            LogUtils2.logInfo(TAG, "success valid frame: " + mValidFrameCount + " mFrameCount: " + mFrameCount);
            mValidFrameCount = 0;
        }

        // Keeps the window at five, so after results 1 to 6 it holds 2 to 6.
        if (resultCodes.size() >= 5) {
            resultCodes.removeFirst();
        }
        resultCodes.addLast(resultCode);
        LogUtils2.logInfo(TAG, "result code size: " + resultCodes.size());
        if (ScannerKeys.DEBUG_ENABLED) {
            monitor.uploadFrame(frame,resultCodes);
        }
    }

    public void destroy() {
        LogUtils2.logInfo(TAG, "destroy");
        if (monitor != null) {
            monitor.release();
        }
        if(resultCodes != null){
            resultCodes.clear();
            resultCodes = null;
        }
    }

    // business id 4: business license, 5: permit, otherwise identity card
    public static String getUploadImageName(int businessId) {
        String uploadName ;
        switch (businessId) {
            case 4:
                uploadName = "cardscanner_businesslicense_upload_image";
                break;
            case 5:
                uploadName = "cardscanner_permission_upload_image";
                break;
            default:
                uploadName = "cardscanner_identitycard_upload_image";

        }


        return uploadName;
    }

    /**
     * Uses the same id cases as getUploadImageName: 4 and 5 are special and any other id falls to
     * idcard.
     */
    public static String getUploadTypeName(int businessId) {


        String type;
        switch (businessId) {
            case 4:
                type = "businesslicense";
                break;
            case 5:
                type = "permission";
                break;
            default:
                type = "idcard";

        }

        return type;
    }

}
