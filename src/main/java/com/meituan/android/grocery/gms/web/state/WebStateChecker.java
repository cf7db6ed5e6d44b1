/*
 * Decides whether a web view's state should be saved and whether a state bundle is too large to
 * keep. isSaveStateEnabled first looks for a saveState query parameter in the page URL and,
 * failing that, checks the URL against a clear list held in the stored Horn config.
 * isBundleTooLarge writes the bundle into a Parcel to measure its byte size. Every parse or lookup
 * failure falls back to saving state, so errors never block it.
 */
package com.meituan.android.grocery.gms.web.state;

import android.os.Bundle;
import android.os.Parcel;
import android.webkit.WebView;

import com.meituan.android.grocery.gms.horn.HornConfigManager;
import com.meituan.grocery.logistics.base.log.AppLogger;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebStateChecker {
    /**
     *  从url里读取的参数名，取值true/false
     */
    public static final String saveStateParam = "saveState";
    /**
     * horn配置中的字段名
     */
    private static final String webViewConfigKey = "web_view_config";
    private static final String clearStateListKey = "clearStateList";
    /**
     * 打印日志时使用的tag
     */
    private static final String logTag = "SAVE_WEB_STATE";

    /**
     * Limit in bytes of serialized Parcel data; only a size strictly greater than this counts as
     * too large.
     */
    private static final int maxBundleSize = 500000;

    /**
     * 判断是否应存储web状态
     *
     * @return true : 存储web状态;
     * false : 不存储web状态
     */
    public static boolean isSaveStateEnabled(WebView webView) {
        // With no view there is no URL to inspect, so the default of saving state applies.
        if (webView == null) {
            return true;
        }
        String url = webView.getUrl();
        // An explicit saveState in the URL wins over the remote clear list. A parameter without
        // "=" is skipped. A null URL throws here and ends in the catch below, which returns true.
        try {
            // 从url中找saveState参数
            URI uri = new URI(url);
            String query = uri.getQuery();
            if (query != null) {
                // Example: for "?a=1&saveState=false", "a" does not match, and "saveState" yields
                // false. Boolean.parseBoolean returns true only for "true" in any case, so a value
                // such as "yes" turns saving off.
                String[] params = query.split("&");
                for (String param : params) {
                    int idx = param.indexOf("=");
                    if (idx < 0) {
                        continue;
                    }
                    String key = URLDecoder.decode(param.substring(0, idx), "UTF-8");
                    String value = URLDecoder.decode(param.substring(idx + 1), "UTF-8");
                    if (saveStateParam.equals(key)) {
                        return Boolean.parseBoolean(value);
                    }
                }
            }
        } catch (URISyntaxException | UnsupportedEncodingException e) {
            AppLogger.info(logTag, "get webView param failed, use default value" + e.toString());
            return true;
        } catch (Exception e) {
            AppLogger.info(logTag, e.toString());
            return true;
        }

        // Reached only when the URL has no saveState parameter; with no stored config, state is
        // saved.
        String config = HornConfigManager.getStoredConfig();
        if (config == null) {
            return true;
        }
        try {
            JSONObject horn = new JSONObject(config);
            // Each level is read as a string and parsed again, so web_view_config and
            // clearStateList may be stored as JSON text. A missing key throws JSONException, which
            // falls back to true.
            JSONObject webViewConfig = new JSONObject(horn.getString(webViewConfigKey));
            JSONArray clearList = new JSONArray(webViewConfig.getString(clearStateListKey));
            for (int i = 0; i < clearList.length(); i++) {
                // Matching is by substring, so an entry matches any URL that contains it anywhere,
                // not just one with the same host or path.
                if (url.contains(clearList.getString(i))) {
                    return false;
                }
            }
        } catch (JSONException e) {
            AppLogger.info(logTag, "get horn config failed, use default value" + e.toString());
            return true;
        } catch (Exception e) {
            AppLogger.info(logTag, e.toString());
            return true;
        }
        return true;
    }


    /**
     * 判断bundle序列化后的大小是否超过限制
     */
    public static boolean isBundleTooLarge(Bundle bundle) {
        if (bundle == null) {
            return false;
        }
        int size = 0 ;
        try {
            // If serialization throws, size stays 0 and the bundle is reported as not too large.
            Parcel parcel = Parcel.obtain();
            bundle.writeToParcel(parcel, 0);
            size = parcel.dataSize();
            parcel.recycle();
        } catch (Exception ignored) {

        }

        AppLogger.info("isSaveStateWhenInvisible", "bundle size = " + size);
        return size > maxBundleSize;
    }
}
