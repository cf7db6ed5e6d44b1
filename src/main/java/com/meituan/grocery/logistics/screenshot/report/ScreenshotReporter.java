/*
 * Sends one analytics event per screenshot when the on/off service allows it, and allows it by
 * default when that service is absent. The channel, bid and cid come from the screenshot module of
 * AppConfig, and valLab builds the labels. After reporting, the on/off service receives the
 * screenshot's url.
 */
package com.meituan.grocery.logistics.screenshot.report;

import com.meituan.grocery.logistics.base.config.AppConfig;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.base.utils.DeviceUtils;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.jservice.monitor.ILxBiReporter;
import com.meituan.grocery.logistics.jservice.screenshot.IScreenShotOnOffFetcher;
import com.meituan.grocery.logistics.screenshot.bean.ScreenShotInfo;

import java.util.HashMap;
import java.util.Map;

public class ScreenshotReporter {

    private static final String TAG = "ScreenshotReporter";


    private static final String BID = "bid";
    private static final String CID = "cid";
    private static final String LX_CHANNEL = "lx_channel";

    private static final String MODULE_SCREENSHOT = "screenshot";

    public static void report(ScreenShotInfo info) {
        if (info == null) {
            return;
        }
        boolean isBiScreenShot = true;
        IScreenShotOnOffFetcher screenShotOnOffFetcher = ServiceLoaderUtil
                .getService(IScreenShotOnOffFetcher.class, "screenshot-onoff");
        if (screenShotOnOffFetcher != null) {
            isBiScreenShot = screenShotOnOffFetcher.isSupported();
        }
        // Reaching this return means the on/off service exists and reported unsupported, since the
        // flag starts out true.
        if (!isBiScreenShot) {
            AppLogger.info(TAG, "ScreenshotReporter report, isBiScreenShot: " + isBiScreenShot);
            return;
        }
        AppLogger.info(TAG, "report ScreenShotInfo, info: " + info.toString());
        ILxBiReporter lxBiReporter = ServiceLoaderUtil.getService(ILxBiReporter.class, "def_lx_bi_reporter");
        if (lxBiReporter != null) {
            lxBiReporter.report(
                    AppConfig.getString(MODULE_SCREENSHOT, LX_CHANNEL),
                    "",
                    AppConfig.getString(MODULE_SCREENSHOT, BID),
                    valLab(info),
                    AppConfig.getString(MODULE_SCREENSHOT, CID));
            // Runs only when both services were found. info.url carries the screenshot id, the
            // same value sent as screenshot_id.
            if (screenShotOnOffFetcher != null) {
                screenShotOnOffFetcher.onStatusChanged(info.url);
            }
        }
    }

    /**
     * Builds the label map. A null uid or url becomes an empty string, a null page becomes
     * unknown, and submit_time is the current epoch time in milliseconds.
     */
    private static Map<String, Object> valLab(ScreenShotInfo info) {
        Map<String, Object> labs = new HashMap<>();
        String uid = ServiceLoaderUtil.getAccount().getUid();
        labs.put("epassport_uid", uid == null ? "" : uid);
        labs.put("device_name", DeviceUtils.getModel());
        labs.put("device_type", DeviceUtils.getPlatform());
        labs.put("ip", DeviceUtils.getLocalIpAddress());
        labs.put("screenshot_id", info.url == null ? "" : info.url);
        labs.put("submit_time", System.currentTimeMillis());
        labs.put("page_name", info.page == null ? "unknown" : info.page);
        return labs;
    }
}
