/*
 * Reports image-prefetch outcomes through a new MRNMonitor per call, with one method each for
 * success or failure, total cost and JS execution cost. All three tag the monitor the same way.
 * They set the bundle name and version and a prefetch key that falls back to "unKnown" when empty.
 * They add a urlList tag only when the URL list is non-empty. The methods differ only in the
 * metric name and value they add.
 */
package com.meituan.android.mrn.prefetch.imageprefetch;

import android.text.TextUtils;

import com.meituan.android.mrn.monitor.MRNMonitor;

public final class ImagePrefetchMonitor {

    /**
     * These are numeric codes sent as the errorType tag; a null type is sent as "0", so these
     * codes start at 1.
     */
    public enum ErrorType {

        CONFIG_INVALID(1),
        FILE_EMPTY(2),
        CONFIG_PROCESS_ERROR(3),
        PROCESS_EXCEPTION(4);

        int errorType;

        ErrorType(int errorType) {
            this.errorType = errorType;
        }
    }

    /**
     * Adds metric MRNImagePrefetchSuccess as 1.0 or 0.0. For example, a failure with
     * CONFIG_INVALID tags errorType "1", while a call with a null errorType tags "0". The
     * formatted failure message is passed on only when result is false.
     */
    public static void reportPrefetchResult(boolean result, String bundleName, String version, String imagePrefetchKey, String imageUrlList, ErrorType errorType) {
        MRNMonitor monitor = MRNMonitor.newInstance();
        monitor.setBundleName(bundleName);
        monitor.setBundleVersion(version);
        monitor.addTag("imagePrefetchKey", TextUtils.isEmpty(imagePrefetchKey) ? "unKnown" : imagePrefetchKey);
        if (!TextUtils.isEmpty(imageUrlList)) {
            monitor.addTag("urlList", imageUrlList);
        }
        String errorTypeStr = "0";
        if (errorType != null) {
            errorTypeStr = String.valueOf(errorType.errorType);
        }
        monitor.addTag("errorType", errorTypeStr);
        monitor.addMetric("MRNImagePrefetchSuccess", result ? 1.0F : 0.0F);
        if (!result) {
            com.facebook.a.a.b_2.c("MRNImagePrefetch", String.format("prefetch image failure,imagePrefetchKey is %s,bundleName is %s,errorType is %s", imagePrefetchKey, bundleName, errorTypeStr));
        }
    }


    public static void reportPrefetchCost(long cost, String bundleName, String version, String imagePrefetchKey, String imageUrlList) {
        MRNMonitor monitor = MRNMonitor.newInstance();
        monitor.setBundleName(bundleName);
        monitor.setBundleVersion(version);
        monitor.addTag("imagePrefetchKey", TextUtils.isEmpty(imagePrefetchKey) ? "unKnown" : imagePrefetchKey);
        if (!TextUtils.isEmpty(imageUrlList)) {
            monitor.addTag("urlList", imageUrlList);
        }
        monitor.addMetric("MRNImagePrefetchCost", cost);
    }


    public static void reportPrefetchJsExecCost(long cost, String bundleName, String version, String imagePrefetchKey, String imageUrlList) {
        MRNMonitor monitor = MRNMonitor.newInstance();
        monitor.setBundleName(bundleName);
        monitor.setBundleVersion(version);
        monitor.addTag("imagePrefetchKey", TextUtils.isEmpty(imagePrefetchKey) ? "unKnown" : imagePrefetchKey);
        if (!TextUtils.isEmpty(imageUrlList)) {
            monitor.addTag("urlList", imageUrlList);
        }
        monitor.addMetric("MRNImagePrefetchJSExecCost", cost);
    }
}
