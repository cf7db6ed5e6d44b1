package com.sankuai.meituan.kernel.net.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.sankuai.meituan.kernel.net.base.BaseNetConfig;

import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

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

    /** The code a 2xx response with an empty body is reported with. */
    public static int getEmptyResultCode() {
        return 204;
    }

    /**
     * The business code of a response body: the integer "code" of a JSON object body (the app's
     * success code 0 is reported as 200), 200 for any other body, the empty-result code for an empty one. The body is already decoded here, whatever
     * its Content-Encoding said.
     */
    public static int parseBusinessCode(byte[] body, Charset charset, String contentEncoding) {
        if (body == null || body.length == 0) {
            return getEmptyResultCode();
        }
        try {
            Object code = new JSONObject(new String(body, charset)).opt("code");
            if (code instanceof Number && ((Number) code).intValue() != 0) {
                return ((Number) code).intValue();
            }
        } catch (Exception e) {
            // not a JSON object
        }
        return 200;
    }

    /** The monitoring entries of one request: api, HTTP status, the code reported, the URL. */
    public static Map<String, String> buildCatMap(String api, int httpCode, String code, String url) {
        Map<String, String> cat = new HashMap<>();
        cat.put("api", api);
        cat.put("http_code", String.valueOf(httpCode));
        cat.put("code", code);
        cat.put("url", url);
        return cat;
    }
}
