/*
 * Process-wide singleton holding values for web pages: a fingerprint provider, a base URL and an
 * app id loaded once by init, plus device location read on demand. Before init the URL and app id
 * are null and the fingerprint is ""; repeated init calls return at once. The location getters
 * don't depend on init.
 */
package com.meituan.grocery.logistics.web;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.meituan.grocery.logistics.base.config.AppBuildConfig;
import com.meituan.grocery.logistics.base.config.AppConfig;
import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.jservice.mtguard.FingerPrintInterface;

import java.util.List;

public class WebManager {

    public static final String SANKUAI_APP_ID_DEV = "sankuai_app_id_dev";
    public static final String SANKUAI_APP_ID = "sankuai_app_id";

    private static final String TAG = "WebManager";
    private static final String APP_GROUP = "app";
    private static final String WEB_GROUP = "web";
    private static final String SCHEME_KEY = "scheme";
    private static final String HOST_KEY = "host";

    private FingerPrintInterface fingerPrint;
    private String baseUrl;
    private String appId;
    private boolean initialized = false; // 标记是否已初始化

    private WebManager() {}

    /**
     * The holder class is initialized on first call, so the instance is created lazily and once
     * under JVM class-initialization locking.
     */
    public static WebManager getInstance() {
        return WebManager.Holder.INSTANCE;
    }

    public void init() {

        // 已经初始化过了就不再初始化
        if (initialized) {
            return;
        }

        loadFingerPrint();
        buildBaseUrl();
        loadAppId();

        initialized = true;
    }

    public String getFingerPrint() {
        if (initialized && fingerPrint != null) {
            // Delegates on every call instead of caching the string.
            return fingerPrint.getFingerPrint();
        } else {
            return "";
        }
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getAppId() {
        return appId;
    }

    /** The city of the pages: none is known to the app, so the container's "no city" (-1). */
    public String getCityId() {
        return "-1";
    }

    /** Latitude of the newest fix the device holds, or "" without one. */
    public String getLatitude() {
        // Each getter looks up location separately, so latitude and longitude read in two calls
        // may come from different fixes.
        Location location = lastKnownLocation();
        return location == null ? "" : String.valueOf(location.getLatitude());
    }

    /** Longitude of the newest fix the device holds, or "" without one. */
    public String getLongitude() {
        Location location = lastKnownLocation();
        return location == null ? "" : String.valueOf(location.getLongitude());
    }

    private static Location lastKnownLocation() {
        LocationManager manager = (LocationManager) AppContext.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        if (manager == null) {
            return null;
        }
        // Only enabled providers are asked; the fix with the latest getTime wins, and null remains
        // when none has a fix.
        for (String provider : manager.getProviders(true)) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            } catch (SecurityException e) {
                // no location permission: no fix
            }
        }
        return newest;
    }

    private static class Holder {
        public static final WebManager INSTANCE = new WebManager();
    }

    private void loadFingerPrint() {
        List<FingerPrintInterface> fingerPrintImpls =
                com.sankuai.meituan.serviceloader.ServiceLoader.getServices(FingerPrintInterface.class, "logistics-fingerprint");
        // With several implementations the first listed is used; with none, fingerPrint stays null
        // and getFingerPrint returns "".
        if (fingerPrintImpls != null && fingerPrintImpls.size() > 0) {
            fingerPrint = fingerPrintImpls.get(0);
        }
    }

    private void buildBaseUrl() {
        baseUrl =
                AppConfig.getString(APP_GROUP, SCHEME_KEY)
                        + "://"
                        + AppConfig.getString(APP_GROUP, HOST_KEY)
                        + "/web";
    }

    private void loadAppId() {
        // Dev builds read sankuai_app_id_dev, others sankuai_app_id.
        appId =
                AppConfig.getString(
                        WEB_GROUP, AppBuildConfig.isDevBuild() ? SANKUAI_APP_ID_DEV : SANKUAI_APP_ID);
    }
}
