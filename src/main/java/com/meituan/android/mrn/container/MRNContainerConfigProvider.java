/*
 * Keeps per-bundle container settings, page gray time windows and status bar styles, in step with
 * a Horn entry keyed by bundle name, platform and environment. The constructor registers a
 * callback that holds the provider only weakly, then parses the cached value. parseConfig replaces
 * or clears containerConfig. Each query method looks up the page name first and falls back to the
 * ALL entry.
 */
package com.meituan.android.mrn.container;

import android.support.annotation.Keep;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.facebook.a.a.b_2;
import com.google.gson.Gson;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.mrn.config.EnvironmentConfig;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

public class MRNContainerConfigProvider {
    private static final String CONFIG_KEY_PREFIX = "mrn_standard_container_config_";
    private static final String ALL_KEY = "ALL";
    /**
     * Parses gray-window times in the form yyyy-MM-dd'T'HH:mm:ss; the constructor fixes its time
     * zone to Asia/Shanghai.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    private MRNContainerConfig containerConfig = null;
    private Gson gson = new Gson();
    private String bundleName;

    public MRNContainerConfigProvider(String bundleName) {
        dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        this.bundleName = bundleName;
        // Example: bundle rn_a in environment prod gives
        // mrn_standard_container_config_rn_a_android_prod.
        String key = String.format("%s%s_%s_%s",
                CONFIG_KEY_PREFIX,
                bundleName,
                "android",
                EnvironmentConfig.getInstance().getEnvironment());
        // The callback holds only a weak reference, so registering does not keep the provider
        // alive; pushes that arrive after it is collected are dropped.
        Horn.register(key, new ProviderHornCallback(this));
        // An empty cache leaves containerConfig null, so every query answers false or null.
        parseConfig(Horn.accessCache(key));
    }

    @VisibleForTesting
    void parseConfig(String config) {
        try {
            // Empty or null input clears containerConfig; this is how a disabled push resets the
            // provider.
            if (TextUtils.isEmpty(config)) {
                this.containerConfig = null;
                return;
            }
            // When parsing throws, the previous containerConfig is kept.
            this.containerConfig = gson.fromJson(config, MRNContainerConfig.class);
        } catch (Throwable e) {
            b_2.e(MRNContainerConfigProvider.class, "process horn data error , bundleName=" + bundleName + ", exception=" + e.getMessage());
        }
    }

    public boolean isPageGrayEnabled(String pageName) {
        if (this.containerConfig == null || this.containerConfig.pageGrayConfig == null) {
            return false;
        }
        // The page's own window is tried first; if it is missing or not current, the ALL window
        // decides. Example: an expired page window with a current ALL window gives true.
        if (!TextUtils.isEmpty(pageName)) {
            if (isInTimeWindow(this.containerConfig.pageGrayConfig.get(pageName))) {
                return true;
            }
        }
        return isInTimeWindow(containerConfig.pageGrayConfig.get(ALL_KEY));
    }

    @VisibleForTesting
    boolean isInTimeWindow(MRNPageGrayConfig config) {
        if (config == null) {
            return false;
        }
        try {
            // parse throws on a malformed or null string, which lands in the catch and yields
            // false.
            Date startDate = dateFormat.parse(config.startTime);
            if (startDate == null) {
                return false;
            }

            Date endDate = dateFormat.parse(config.endTime);
            if (endDate == null) {
                return false;
            }
            // A window whose start is after its end never matches.
            if (startDate.getTime() > endDate.getTime()) {
                return false;
            }
            long currentTime = System.currentTimeMillis();
            // Both bounds are inclusive and compared in epoch milliseconds, so a current time
            // equal to the end still counts.
            if (currentTime >= startDate.getTime() && currentTime <= endDate.getTime()) {
                return true;
            }
        } catch (Exception e) {
            b_2.e(MRNContainerConfigProvider.class, "matchTime Error , bundleName=" + bundleName + ", exception=" + e.getMessage());
        }
        return false;
    }

    public boolean isStatusBarTranslucent(String pageName) {
        if (this.containerConfig == null || this.containerConfig.statusBarConfig == null) {
            return false;
        }
        Map<String, MRNStatusBarConfig> statusBarConfigMap = this.containerConfig.statusBarConfig;
        MRNStatusBarConfig config = null;
        // A page entry replaces the ALL entry entirely, even when its isTranslucent is false; ALL
        // is used only when there is no page entry or pageName is empty.
        if (!TextUtils.isEmpty(pageName)) {
            config = statusBarConfigMap.get(pageName);
        }

        if (config == null) {
            config = statusBarConfigMap.get(ALL_KEY);
        }
        return config != null && config.isTranslucent;
    }

    public MRNStatusBarConfig getStatusBarConfig(String pageName) {
        // Same lookup as isStatusBarTranslucent, but it returns the entry itself, or null when
        // neither key exists.
        if (this.containerConfig == null || this.containerConfig.statusBarConfig == null) {
            return null;
        }
        Map<String, MRNStatusBarConfig> statusBarConfigMap = this.containerConfig.statusBarConfig;
        MRNStatusBarConfig config = null;
        if (!TextUtils.isEmpty(pageName)) {
            config = statusBarConfigMap.get(pageName);
        }

        if (config == null) {
            config = statusBarConfigMap.get(ALL_KEY);
        }
        return config;
    }


    public void clear() {
    }

    @Keep
    static class MRNContainerConfig {
        /**
         * Both maps are keyed by page name, with ALL as the fallback key.
         */
        public Map<String, MRNPageGrayConfig> pageGrayConfig;
        public Map<String, MRNStatusBarConfig> statusBarConfig;
    }

    @Keep
    static class MRNPageGrayConfig {
        public String startTime;
        public String endTime;
    }

    @Keep
    static class MRNStatusBarConfig {
        public boolean isTranslucent;
        /**
         * Gson builds this class with its no-arg constructor, so -1 stays when the JSON has no
         * alpha.
         */
        public int alpha = -1;
        public String color;
    }

    /**
     * Being a static nested class, it holds no implicit reference to the provider, only the weak
     * one.
     */
    private static class ProviderHornCallback implements HornCallback {
        private WeakReference<MRNContainerConfigProvider> providerRef;

        public ProviderHornCallback(MRNContainerConfigProvider provider) {
            providerRef = new WeakReference<>(provider);
        }

        @Override
        public void onChanged(boolean enable, String result) {
            // A disabled entry is forwarded as null, which clears the provider's config.
            if (!enable) {
                dispatchConfig(null);
                return;
            }
            dispatchConfig(result);
        }

        private void dispatchConfig(String config) {
            if (providerRef != null) {
                MRNContainerConfigProvider provider = providerRef.get();
                if (provider != null) {
                    provider.parseConfig(config);
                }
            }
        }
    }
}
