/*
 * Filters outgoing URLs through the privacy library's net filter, steered by a config pushed via
 * Horn under backup_privacy_config. init records the package name and registers the callback; each
 * enabled update replaces the shared config, while a disabled update or a parse error keeps the
 * previous one. Until a config arrives, filterUrl passes every URL unchanged and passesWhiteList
 * returns false.
 */
package com.meituan.privacy;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.privacy.interfaces.ContentInfoProvider;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.android.privacy.interfaces.def.permission.DefaultPermissionGuard;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URI;
import java.net.URL;
import java.util.List;

public class PrivacyUtil {

    /**
     * Null until the first enabled Horn update; volatile so threads calling filterUrl see the
     * newly assigned object.
     */
    private static volatile PrivacyConfig config;

    public static final String PARAM_SIGNATURE = "mtgsig";
    public static final String PARAM_APP_NAME = "p_appnm";
    private static volatile String appName;

    public static String getAppName() {
        return appName;
    }

    public static void init(Context context) {
        appName = context.getPackageName();
        Horn.register("backup_privacy_config", new HornCallback() {
            @Override
            public void onChanged(boolean enable, String result) {
                if (!enable) {
                    return;
                }
                try {
                    // A null result makes Gson return null, which clears config; exceptions are
                    // swallowed and keep the old value.
                    config = new Gson().fromJson(result, PrivacyConfig.class);
                } catch (Throwable e) {
                }
            }
        });
    }

    /** Whether the user has granted privacy: the app is not in privacy mode (everything shielded). */
    public static boolean isPrivacyGranted() {
        return !DefaultPermissionGuard.isPrivacyMode();
    }

    public static boolean isEnabled() {
        return config != null && config.enabled;
    }

    /**
     * False when config or msg is null, or when msg.toString() contains any listed entry;
     * otherwise true, even with an empty or absent list. Example: list ["abc"] and msg "xabcx"
     * gives false.
     */
    public static <T> boolean passesWhiteList(T msg) {
        if (config != null && msg != null) {
            List<String> whiteList = config.whiteList;
            if (whiteList != null && !whiteList.isEmpty()) {
                for (String whiteMsg : whiteList) {
                    if (msg.toString().contains(whiteMsg)) {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    public static FilterResult filterUrl(@PrivacyFrom int from, URL url) {
        return filterUrl(from, url == null ? null : url.toString());
    }

    public static FilterResult filterUrl(@PrivacyFrom int from, URI uri) {
        return filterUrl(from, uri == null ? null : uri.toString());
    }

    public static FilterResult filterUrl(@PrivacyFrom int from, String url) {
        // Filtering needs a non-empty url, a config, and the switch for the given source; a from
        // value outside the five constants needs no switch, so OKHTTP3 with okhttp3Switch false
        // returns PASS unchanged.
        if (!TextUtils.isEmpty(url) && config != null &&
                (from != PrivacyFrom.OKHTTP3 || config.okhttp3Enabled) &&
                (from != PrivacyFrom.OKHTTP2 || config.okhttp2Enabled) &&
                (from != PrivacyFrom.SHARK || config.sharkEnabled) &&
                (from != PrivacyFrom.HTTP_CLIENT || config.httpClientEnabled) &&
                (from != PrivacyFrom.URL_CONNECTION || config.urlConnectionEnabled)) {
            @PrivacyResult int result = PrivacyResult.PASS;
            ContentInfoProvider.ResultInfo resultInfo = Privacy.createNetFilter().getInfo(url);
            // Codes -3 and -1 swap the url for the filter's message as REPLACED; -2 nulls it as
            // BLOCKED; any other code keeps the url as PASS.
            switch (resultInfo.getCode()) {
                case -3:
                case -1:
                    url = resultInfo.getMessage();
                    result = PrivacyResult.REPLACED;
                    break;
                case -2:
                    url = null;
                    result = PrivacyResult.BLOCKED;
                    break;
                default:
                    break;
            }
            return new FilterResult(result, url);
        }
        // The input is returned as-is, so it may be null or empty.
        return new FilterResult(PrivacyResult.PASS, url);
    }

    /**
     * CLASS retention drops these markers at runtime; they only tag int fields and parameters with
     * the allowed values.
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface PrivacyResult {
        int PASS = 0;
        int REPLACED = 1;
        int BLOCKED = 2;
    }

    @Retention(RetentionPolicy.CLASS)
    public @interface PrivacyFrom {
        int OKHTTP3 = 0;
        int OKHTTP2 = 1;
        int SHARK = 2;
        int HTTP_CLIENT = 3;
        int URL_CONNECTION = 4;
    }

    public static class FilterResult {
        @PrivacyResult
        public int result;
        public String url;

        public FilterResult(@PrivacyResult int result, String url) {
            this.result = result;
            this.url = url;
        }
    }

    /**
     * Gson mapping of the Horn JSON; absent switches stay false, so a source is filtered only when
     * its switch is sent true.
     */
    public static class PrivacyConfig {
        @SerializedName("switch")
        public boolean enabled;
        @SerializedName("okhttp3Switch")
        public boolean okhttp3Enabled;
        @SerializedName("okhttp2Switch")
        public boolean okhttp2Enabled;
        @SerializedName("sharkSwitch")
        public boolean sharkEnabled;
        @SerializedName("httpClientSwitch")
        public boolean httpClientEnabled;
        @SerializedName("urlConnectionSwitch")
        public boolean urlConnectionEnabled;
        @SerializedName("mtFilterWhiteList")
        public List<String> whiteList;
    }
}
