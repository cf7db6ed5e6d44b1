/*
 * Sends request, upload, download and auth metrics through a monitoring library. One lazily built
 * reporter handles the page-view style report. The upload, download and auth reports each build a
 * fresh object from 387 and the stored context, pass it named values, then call its no-argument
 * method. init must run first, since both paths use the stored context, and appId and unionId are
 * shared static state.
 */
package com.meituan.android.mss.monitor;

import android.annotation.SuppressLint;
import android.content.Context;

import com.dianping.monitor.i;
import com.dianping.monitor.impl.a_2;
import com.dianping.monitor.impl.n;
import com.meituan.android.mss.MssCoreConfig;
import com.meituan.android.mss.utils.LogUtils2;
import com.meituan.android.mss.utils.StringUtils;

import dianping.com.nvlinker.NVLinker;

import java.net.URL;
import java.util.Collections;

public class MssMonitor {
    private static i monitor;

    @SuppressLint("StaticFieldLeak")
    private static Context context;

    public static String unionId;
    public static int appId;

    /**
     * Builds the reporter on first use and reuses it afterwards. Missing ids are filled only here:
     * an appId of 0 or below comes from the core config, and an empty unionId comes from
     * NVLinker.getUnionID().
     */
    private static i getMonitor() {
        if (monitor == null) {
            if (LogUtils2.isDebugEnabled()) {
                a_2.DEBUG = true;
            }

            if (appId <= 0) {
                appId = MssCoreConfig.appId();
            }

            if (StringUtils.isEmpty(unionId)) {
                unionId = NVLinker.getUnionID();
            }

            // The subclass reads unionId on each call, so a later change to the static field is
            // picked up.
            monitor = new a_2(context, appId) {
                @Override
                protected String getUnionid() {
                    return MssMonitor.unionId;
                }

                // Reports each request under its host and path only.
                @Override
                public String getCommand(String url) {
                    // A URL with host h, path /b/k and a query string reports as h/b/k, and a
                    // malformed URL gives an empty string.
                    try {
                        URL u = new URL(url);
                        return u.getHost() + u.getPath();
                    } catch (Exception e) {
                        return "";
                    }
                }
            };
        }
        return monitor;
    }

    /**
     * Keeps only the first context given, stored as its application context, so later calls cannot
     * replace it.
     */
    public static void init(Context ctx) {
        if (context == null) {
            context = ctx.getApplicationContext();
        }
    }

    /**
     * Goes through the shared reporter with the sampling rate from config; the other numeric slots
     * are passed as 0 and the string slots as empty.
     */
    public static void reportPv(String bizId, int speed, int code, int size, int perf) {
        getMonitor().pv4(0L, bizId, 0, 0,
                speed, code, size, perf, "", "", MssCoreConfig.monitorSamplingRate);
    }

    public static void reportUpload(String bizId, String uploadType, String code, long fileSize, long responseTime) {
        // Same as the detailed report with the tunnel flag false, so it is tagged NativeTunnel.
        reportUploadDetail(bizId, uploadType, code, fileSize, responseTime, false);
    }

    public static void reportUploadDetail(String bizId, String uploadType, String code, long fileSize, long responseTime, boolean usingStaticTunnel) {
        // appId is read as it stands; it is filled from config only inside getMonitor, so it may
        // still be 0 if no page-view report ran and nothing assigned it.
        n n = new n(387, context);
        n.a("appId", String.valueOf(appId));
        n.a("bizId", bizId);
        n.a("uploadType", uploadType);
        n.a("code", code);
        n.a("networkTunnel", usingStaticTunnel ? "StaticTunnel" : "NativeTunnel");
        // Sizes and times are converted from long to float, which is exact only up to 16,777,216;
        // a size of 16,777,217 becomes 16,777,216.
        n.a("s3_upload_file_size", Collections.singletonList(Float.valueOf(fileSize)));
        n.a("s3_upload_response_time", Collections.singletonList(Float.valueOf(responseTime)));
        n.a();
    }

    public static void reportDownload(String bizId, String code, long fileSize, long responseTime, boolean usingStaticTunnel) {
        n n = new n(387, context);
        n.a("appId", String.valueOf(appId));
        n.a("bizId", bizId);
        n.a("code", code);
        n.a("networkTunnel", usingStaticTunnel ? "StaticTunnel" : "NativeTunnel");
        n.a("s3_download_file_size", Collections.singletonList(Float.valueOf(fileSize)));
        n.a("s3_download_response_time", Collections.singletonList(Float.valueOf(responseTime)));
        n.a();
    }

    public static void reportAuth(String bizId, String authMode, long authTime) {
        n n = new n(387, context);
        n.a("appId", String.valueOf(appId));
        n.a("bizId", bizId);
        n.a("authMode", authMode);
        n.a("s3_get_auth_time", Collections.singletonList(Float.valueOf(authTime)));
        n.a();
    }

}
