package com.sankuai.meituan.kernel.net.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.sankuai.meituan.kernel.net.base.BaseNetConfig;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Values the kernel interceptors add to requests and the record of recent request URLs.
 */
public final class DpMonitorUtil {
    private static final int MAX_RECORDS = 50;
    private static final LinkedList<String> RECENT = new LinkedList<>();

    private DpMonitorUtil() {
    }

    /** e.g. "android 15 (Pixel; sdk 35)". */
    public static String getPragmaOs(String platform) {
        return platform + " " + Build.VERSION.RELEASE + " (" + Build.MODEL + "; sdk " + Build.VERSION.SDK_INT + ")";
    }

    /** The device id sent as pragma-mtid: the kernel's uuid, else the Android id. */
    public static String getMtid(Context context) {
        if (BaseNetConfig.getEnvironment() != null && !TextUtils.isEmpty(BaseNetConfig.getEnvironment().getUuid())) {
            return BaseNetConfig.getEnvironment().getUuid();
        }
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** Keeps the last 50 request URLs, newest last. */
    public static synchronized void recordRequest(String url) {
        RECENT.addLast(url);
        while (RECENT.size() > MAX_RECORDS) {
            RECENT.removeFirst();
        }
    }

    public static synchronized List<String> getRecentRequests() {
        return new ArrayList<>(RECENT);
    }
}
