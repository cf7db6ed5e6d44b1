/*
 * Reports whether a response-processing JS execution succeeded, as metric
 * MRNResponseProcessJsExecSuccess (1.0 or 0.0) on a new MRNMonitor. The monitor is tagged with the
 * bundle name, the version and the key, which becomes "unKnown" if empty.
 */
package com.meituan.android.mrn.prefetch.jsExecute;

import android.text.TextUtils;

import com.meituan.android.mrn.monitor.MRNMonitor;

public class JSExecuteBaseMonitor {

    public static void reportJsExecuteResult(boolean result, String bundleName, String version, String jsExecuteKey, ErrorType errorType) {
        MRNMonitor monitor = MRNMonitor.newInstance();
        monitor.setBundleName(bundleName);
        monitor.setBundleVersion(version);
        monitor.addTag("jsExecuteKey", TextUtils.isEmpty(jsExecuteKey) ? "unKnown" : jsExecuteKey);
        // A null errorType is sent as "0"; otherwise its code is sent, so RESOURCE_NOT_FOUND gives
        // "2". A formatted message is passed on only when result is false.
        String errorTypeStr = "0";
        if (errorType != null) {
            errorTypeStr = String.valueOf(errorType.errorType);
        }
        monitor.addTag("errorType", errorTypeStr);
        monitor.addMetric("MRNResponseProcessJsExecSuccess", result ? 1.0F : 0.0F);
        if (!result) {
            com.facebook.a.a.b_2.c("JSExecuteManager", String.format("prefetch image failure, jsExecuteKey is %s, bundleName is %s, errorType is %s", jsExecuteKey, bundleName, errorTypeStr));
        }
    }

    public enum ErrorType {

        JSON_OPERATE_FAIL(1),
        RESOURCE_NOT_FOUND(2);

        int errorType;

        ErrorType(int errorType) {
            this.errorType = errorType;
        }
    }
}
