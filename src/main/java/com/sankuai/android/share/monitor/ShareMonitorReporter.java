/*
 * Static entry points that report a share result through a ShareResultMonitor, each doing nothing
 * when the monitor is null, as createMonitor returns for unknown names. Fail, cancel, uninstalled
 * and data-error reports attach the current page name from SharePageUtil.
 */
package com.sankuai.android.share.monitor;

import com.meituan.android.base.share.SharePageUtil;
import com.sankuai.android.share.constant.Constant;

public class ShareMonitorReporter {

    /**
     * 如果监控对象不为空，表示它(继承于ShareResultMonitor)需要上报
     * @param shareMonitor
     */
    public static void reportSuccess(ShareResultMonitor shareMonitor) {
        if (shareMonitor != null) {
            shareMonitor.reportSuccess();
        }
    }

    public static void reportFail(ShareResultMonitor shareMonitor, int errorCode, String message) {
        if (shareMonitor != null) {
            shareMonitor.reportFail(SharePageUtil.getPageName(), errorCode, message);
        }
    }

    public static void reportCancel(ShareResultMonitor shareMonitor, int errorCode, String message) {
        if (shareMonitor != null) {
            shareMonitor.reportCancel(SharePageUtil.getPageName(), errorCode, message);
        }
    }

    /**
     * Reported as a failure, not a cancel, with the Uninstalled code and message from
     * Constant.ErrorCode.
     */
    public static void reportUninstalled(ShareResultMonitor shareMonitor) {
        if (shareMonitor != null) {
            shareMonitor.reportFail(SharePageUtil.getPageName(), Constant.ErrorCode.Uninstalled.code, Constant.ErrorCode.Uninstalled.message);
        }
    }

    /**
     * Also a failure report, using the Data error code and message.
     */
    public static void reportDataError(ShareResultMonitor shareMonitor) {
        if (shareMonitor != null) {
            shareMonitor.reportFail(SharePageUtil.getPageName(), Constant.ErrorCode.Data.code, Constant.ErrorCode.Data.message);
        }    }

}
