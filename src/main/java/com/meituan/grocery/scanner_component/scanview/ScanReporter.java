/*
 * Sends scanner metrics through a shared reporter. It sends a trigger count when scanning starts,
 * a success count for each result and, when the measured time is positive, a timing value tagged
 * with result and config details. A single instance, built on first use, holds common tags (scene,
 * poiId, device level, page name) that are attached to every metric.
 */
package com.meituan.grocery.scanner_component.scanview;

import com.meituan.android.edfu.mbar.util.ScanResult2;
import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.jservice.monitor.RaptorReporterInterface;
import com.meituan.grocery.scanner_component.constants.ScanCodeFormats;
import com.meituan.grocery.scanner_component.constants.ScanResultKeys;
import com.meituan.grocery.scanner_component.utils.MrnPageUtils;
import com.meituan.grocery.scanner_component.utils.PoiIdUtils;
import com.meituan.grocery.scanner_component.utils.RaptorReporterHolder;
import com.meituan.grocery.scanner_component.utils.ScanScaleUtils;
import com.meituan.metrics.util.DeviceUtil;

import java.util.HashMap;
import java.util.Map;

public class ScanReporter {
    private static final String TAG = "MTScanViewReportRaptor";
    public static final String SCENE_SCAN_VIEW = "scan_view";
    /**
     * This can be null, and then each report method does nothing.
     */
    private final RaptorReporterInterface raptorReporter = RaptorReporterHolder.getReporter();
    private final Map<String, Object> commonTags = new HashMap<>();

    /**
     * These tags are read once, when the instance is created, so later changes to the poiId, page
     * or device level are not picked up.
     */
    private ScanReporter() {
        commonTags.put("scene", SCENE_SCAN_VIEW);
        commonTags.put(ScanResultKeys.POI_ID, PoiIdUtils.getPoiId());
        commonTags.put(ScanResultKeys.DEVICE_LEVEL, DeviceUtil.getDeviceLevel(AppContext.getApplication()));
        commonTags.put(ScanResultKeys.PAGE_NAME, MrnPageUtils.getCurrentPageName());
    }

    /**
     * The holder class is loaded, and the instance built, only on the first getInstance call.
     */
    private static class SingletonHolder {
        private static final ScanReporter INSTANCE = new ScanReporter();
    }

    public static ScanReporter getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void reportScanResult(ScanResult2 scanResult2,
                                 ScanView.ScanConfig scanConfig,
                                 long startTime,
                                 long endTime) {
        // A zero start time skips the report entirely, including the success count.
        if (startTime == 0 || raptorReporter == null) return;
        // For example, a start of 1000 and an end of 1250 give 250. A zero or negative span sends
        // only the success count.
        float scanTime = (endTime - startTime) * 1f;
        raptorReporter.reportFloatWithExtras("scanner-success", 1f, commonTags);
        AppLogger.info(TAG, "scan time is " + scanTime);
        if (scanTime > 0f) {
            raptorReporter.reportFloatWithExtras("scanner-time-start-end", scanTime, buildScanTags(scanResult2, scanConfig));
        }
    }

    public void reportScanTrigger() {
        if (raptorReporter == null) return;
        raptorReporter.reportFloatWithExtras("scanner-trigger", 1f, commonTags);
    }

    private Map<String, Object> buildScanTags(ScanResult2 scanResult2, ScanView.ScanConfig scanConfig) {
        // For example, codeType 13 gives "EAN13", and an unlisted id gives the string "null".
        String codeFormatName = ScanCodeFormats.FORMAT_NAMES.get(scanResult2.codeType);
        if (codeFormatName == null) codeFormatName = "null";
        Map<String, Object> result = new HashMap<>();
        result.put(ScanResultKeys.DETECT_TIME_STAMP, scanResult2.getDetectTime() + "");
        result.put(ScanResultKeys.LIGHT_LUX, (int) scanResult2.getLightValue());
        result.put(ScanResultKeys.DEFINITION, (int) scanResult2.getAngle());
        result.put(ScanResultKeys.CODE_FORMAT, codeFormatName);
        result.put(ScanResultKeys.FRAME_DECODE_TIME, scanResult2.getFrameDecodeTime() + "");
        result.put(ScanResultKeys.FILTER_NUM, scanConfig.multiFrameNumber);
        result.put(ScanResultKeys.CODE_PROPORTION, ScanScaleUtils.getScalePercent(scanResult2));

        // Common tags are added last, so they override any result tag with the same key.
        result.putAll(commonTags);
        return result;
    }
}
