/*
 * Reports scanner timings and log lines through a shared singleton. reportTiming and
 * reportTimingWithParams each create a fresh n object with the sample rate and context. They hand
 * it the timing value, then a cached map of app and device fields, then any caller fields, and
 * finally call its a() method. Nothing is reported until setContext() has supplied a context, and
 * any exception during a report is printed rather than thrown. The common fields are built once
 * from the RecognizeConfig present at the first report and are reused afterwards.
 */
package com.meituan.android.edfu.cardscanner.tools;

import android.content.Context;
import android.os.Build;

import com.dianping.monitor.impl.m;
import com.dianping.monitor.impl.n;
import com.dianping.monitor.p;
import com.dianping.networklog.Logan;
import com.meituan.android.edfu.cardscanner.CardScanner;
import com.sankuai.android.jarvis.Jarvis;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CardScannerMonitor {

    public static final String PAGE_MODEL = "PAGE_MODEL";
    public static final String NET_STATUS = "NET_STATUS";
    public static final String MODEL_STATUS = "MODEL_STATUS";
    /**
     * Keys of the extra params sent with server timings; SUCCEED holds "1" or "0" and CODE holds a
     * result code.
     */
    public static final String SUCCEED = "SUCCEED";
    public static final String CODE = "CODE";

    /**
     * Metric name used by RemoteRecognizeTask for the time from request to server reply or error.
     */
    public static final String CARDSCANNER_SERVER_TIME = "cardscanner_server_time";
    public static final String CARDSCANNER_FRAME_DETECT_TIME = "cardscanner_frame_detect_time";
    public static final String CARDSCANNER_FRAME_REFLECT_TIME = "cardscanner_frame_reflect_time";
    public static final String CARDSCANNER_FRAME_BLUR_TIME = "cardscanner_frame_blur_time";

    public static final String SWITCH_TYPE = "SWITCH_TYPE";
    public static final String DETECT_CAPABILITY = "DETECT_CAPABILITY";
    public static final String CARDSCANNER_PAGE_MODEL_SWITCH_TIMES = "cardscanner_page_model_switch_times";
    public static final String CARDSCANNER_SCAN_AUTOSWITCH_TO_PHOTO_TIMES = "cardscanner_scan_autoswitch_to_photo_times";

    public static final String PLATFORM = "PLATFORM";
    public static final String EDFU_OS_VERSION = "EDFU_OS_VERSION";
    public static final String APP_VERSION = "APP_VERSION";
    public static final String EDFU_SDK_VERSION = "EDFU_SDK_VERSION";
    public static final String PROJECT_ID = "EDFU_PROJECTID";
    public static final String UNIONID = "UNIONID";
    public static final String EDFU_PHONE_MODEL = "EDFU_PHONE_MODEL";
    public static final String BUSINESS_ID = "BUSINESS_ID";
    public static final String DETECT_TYPE = "DETECT_TYPE";
    public static final String DEVICE_NAME = "DEVICE_NAME";

    /**
     * Cache filled by buildCommonParams on the first report. While it is non-null it is returned
     * unchanged, so setting it to null forces a rebuild.
     */
    public static Map<String, String> commonParams;

    private static final String TAG = "b";
    public static final String LOG_TAG = "EDFU_CARDSCANNER";
    /**
     * Volatile so the double-checked creation in getInstance() publishes a fully built instance to
     * other threads.
     */
    private static volatile CardScannerMonitor instance;
    public static final String DETECT_ERROR = "DETECT_ERROR";

    public static final String NET_ERROR = "NET_ERROR";
    public static final String CARDSCANNER_ALLTIME = "cardscanner_alltime";
    public static final String CARDSCANNER_DETECT_ALLTIME = "cardscanner_detect_alltime";
    public static final String FRAME_COUNT = "cardscanner_frame_count";

    public static final String CARDSCANNER_ALLTIME_BACK = "cardscanner_alltime_back";
    public static final String CARDSCANNER_DETECT_ALLTIME_BACK = "cardscanner_detect_alltime_back";
    public static final String CARDSCANNER_FRAME_COUNT_BACK = "cardscanner_frame_count_back";
    public static final String CARDSCANNER_DETECTCARD = "cardscanner_detectcard";
    public static final String CARDSCANNER_LOADSUCCESS = "cardscanner_loadsuccess";
    public static final String CARDSCANNER_LOAD_COST = "cardscanner_load_cost";

    public static final String EDFUCARDSCANNER_BILL_PAGE = "edfucardscanner_bill_page";
    public static final String EDFUCARDSCANNER_BILL_SUCCESS = "edfucardscanner_bill_success";
    public static final String CARDSCANNER_PAGE_READYCOST = "cardscanner_page_readycost";
    public static final String PAGE_NAME = "cardscanner_page";

    public static final String CARDSCANNER_MODEL_LOADSUCCESS_COST = "cardscanner_model_loadsuccess_cost";
    public static final String CARDSCANNER_MODEL_LOADFAILED_COST = "cardscanner_model_loadfailed_cost";
    /**
     * Written by ModelManager after a model load succeeds or fails, with the elapsed milliseconds.
     */
    public static final String CARDSCANNER_MODEL_DOWNLOADSUCCESS_COST = "cardscanner_model_downloadsuccess_cost";
    public static final String CARDSCANNER_MODEL_DOWNLOADFAILED_COST = "cardscanner_model_downloadfailed_cost";


    public static final String CARDSCANNER_TOTAL_TIME = "cardscanner_total_time";
    public static final String CARDSCANNER_SCAN_TOTAL_TIME = "cardscanner_scan_total_time";
    /**
     * Same string as FRAME_COUNT, so both constants name one metric.
     */
    public static final String FRAME_COUNT_TOTAL = "cardscanner_frame_count";
    public static final String CARDSCANNER_VALID_FRAME_COUNT = "cardscanner_valid_frame_count";
    public static final String CARDSCANNER_VALID_SCAN_TIME = "cardscanner_valid_scan_time";
    public static final String CARDSCANNER_RESULT_IMAGE_IMPROPER = "cardscanner_result_image_improper";

    private Context context;
    /**
     * Passed to every n object created for a report; it is 10 unless setSampleRate() changes it.
     */
    private int sampleRate = 10;

    public static CardScannerMonitor getInstance() {
        if (instance == null) {
            synchronized (CardScannerMonitor.class) {
                if (instance == null) {
                    instance = new CardScannerMonitor();
                }
            }
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    /**
     * Runs on an executor obtained from Jarvis, so the call returns before the line is written.
     * The text is prefixed, e.g. message "open" becomes "EDFU_CARDSCANNER_open".
     */
    public void logMessage(final String message, final String tag) {
        final String logTag = LOG_TAG;
        Jarvis.obtainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Logan.w(tag, 3, new String[]{logTag + "_" + message});
            }
        });
    }

    /**
     * The long millisecond counts that callers pass widen to float here. Common fields are handed
     * over before the caller's params, so a caller key equal to a common key is added second.
     */
    public void reportTimingWithParams(String point, float cost, Map<String, String> params) {
        // Without a context the report is dropped silently.
        if (context == null) {
            return;
        }
        try {
            n monitor = new n(sampleRate, context);
            Map<String, Float> floatParams = new HashMap<>();
            floatParams.put(point, cost);
            addFloatValues(monitor, floatParams);
            Map<String, String> stringMap = new HashMap<>();
            Map<String, String> commonParams = buildCommonParams(context);
            stringMap.putAll(commonParams);
            addStringValues(monitor, stringMap);
            addStringValues(monitor, params);
            monitor.a();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as reportTimingWithParams, minus the caller's params.
     */
    public void reportTiming(String point, float cost) {
        if (context == null) {
            return;
        }
        try {
            n monitor = new n(sampleRate, context);
            Map<String, Float> floatParams = new HashMap<>();
            floatParams.put(point, cost);
            addFloatValues(monitor, floatParams);
            Map<String, String> stringMap = new HashMap<>();
            Map<String, String> commonParams = buildCommonParams(context);
            stringMap.putAll(commonParams);
            addStringValues(monitor, stringMap);
            monitor.a();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each value is wrapped in a one-item list before being passed on; null or empty maps are
     * skipped.
     */
    private void addFloatValues(m monitor, Map<String, Float> values) {
        if (monitor == null || values == null || values.size() <= 0) {
            return;
        }
        for (Map.Entry<String, Float> entry : values.entrySet()) {
            monitor.a(entry.getKey(), Collections.singletonList(entry.getValue()));
        }
    }

    /**
     * Passes each key and string value on in the map's iteration order; null or empty maps are
     * skipped.
     */
    private void addStringValues(m monitor, Map<String, String> values) {
        if (monitor == null || values == null || values.size() <= 0) {
            return;
        }
        for (Map.Entry<String, String> entry : values.entrySet()) {
            monitor.a(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Synchronized so that concurrent first reports build the cache only once. If the config is
     * absent at that moment, BUSINESS_ID stays "" and DETECT_TYPE stays "-1", and those values
     * remain cached. BUSINESS_ID receives the config's tag, while DETECT_TYPE receives its
     * business id.
     */
    private static synchronized Map<String, String> buildCommonParams(Context context) {
        if (commonParams != null) {
            return commonParams;
        }
        String busId ="";
        int detectType = -1;
        if (CardScanner.getInstance().getRecognizeConfig() != null) {
            busId = CardScanner.getInstance().getRecognizeConfig().getTag();
            detectType = CardScanner.getInstance().getRecognizeConfig().getBusinessId();
        }
        commonParams = new HashMap<>();
        commonParams.put(APP_VERSION , p.b(context));
        commonParams.put(PLATFORM, "Android");
        commonParams.put(BUSINESS_ID, busId);
        commonParams.put(EDFU_OS_VERSION, p.b());
        commonParams.put(DETECT_TYPE, String.valueOf(detectType));
        // Build.DEVICE is the platform's name for the device's industrial design.
        String deviceName = Build.DEVICE;
        commonParams.put(DEVICE_NAME, deviceName);
        return commonParams;
    }

}
