/*
 * Static entry point that starts httpdns. Initialization stores the application context, settles
 * the city id from the argument or a stored preference, and then, if ConfigInitProvider supplies
 * an IConfigInit, asks it to load server settings for that city and pushes the result into
 * HttpDnsConfig. init, startup and initialize all run the same path. The other methods forward
 * business choices to HttpDnsConfig and HttpDnsHelper.
 */
package com.meituan.android.httpdns;

import android.content.Context;

import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.Executor;

public class HttpDnsManager {

    private static String cityId;

    private static Context appContext;

    private static final String cityIdKey = "httpdns_city_id";

    private static final int noCityId = -1;


    @Deprecated
    public static void init(Context context, String defaultResetCityId) {
        initialize(context, defaultResetCityId);
    }

    public static void startup(Context context, String defaultResetCityId) {
        initialize(context, defaultResetCityId);
    }

    @Deprecated
    public static void initialize(Context context, String defaultResetCityId) {
        // Must run before resolveCityId, which reaches preferences through getAppContext.
        appContext = context.getApplicationContext();
        cityId = resolveCityId(context, defaultResetCityId);

        IConfigInit init = ConfigInitProvider.getConfigInit();
        if (init != null) {
            // The callback fires whenever the loader chooses; until then HttpDnsConfig keeps its
            // defaults.
            init.initialize(context, cityId, new IConfigInit.ConfigInitCallback() {
                @Override
                public void onConfigLoaded(HttpDnsConfig.ServerConfig config) {
                    // A null config is ignored, so any earlier settings stay in place.
                    if (config == null) {
                        return;
                    }
                    HttpDnsConfig.getInstance().setSettings(config);
                }
            });
        }
    }

    private static String resolveCityId(final Context context, String cityIdParam) {
        int cityId = noCityId;
        try {
            // A null or non-numeric argument leaves -1. Example: "abc" reads the stored id, or
            // "-1" if none is stored, while "10" is saved and returned. An explicit "-1" is
            // treated as missing.
            cityId = Integer.parseInt(cityIdParam);
        } catch (Exception ignored) {

        }

        if (cityId == noCityId) {
            return PreferenceHelper.getPreferences(getAppContext()).getString(cityIdKey, String.valueOf(noCityId));
        } else {
            PreferenceHelper.getPreferences(getAppContext()).setString(cityIdKey, cityIdParam);
            return cityIdParam;
        }
    }

    public static String getCityId() {
        return cityId;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * 设置业务端配置的priority，默认为-1，设置多次以最后一次为准。
     * 同时设置httpdns使用的线程池。
     */
    public static void setPriority(int pri) {
        HttpDnsConfig.getInstance().setPriority(pri);
        // Each call installs a provider that calls Jarvis.newCachedThreadPool on every getExecutor
        // request.
        HttpDnsHelper.setExecutorProvider(new HttpDnsHelper.ExecutorProvider() {
            @Override
            public Executor getExecutor() {
                return Jarvis.newCachedThreadPool("mt-httpdns");
            }
        });
    }

    /**
     * 设置业务端是否开启本地dns解析功能。默认false表示不开启。
     */
    public static void setLocalEnabled(boolean enable) {
        HttpDnsConfig.getInstance().setLocalEnabled(enable);
    }
}
