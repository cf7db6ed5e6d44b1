/*
 * Holds the MRN FMP monitoring switch and page blacklist, both filled from a Horn remote config.
 * init registers with Horn only when AppConfig has a non-empty "mrn"/"fmp_horn" key. Each enabled
 * change notification is parsed into the two static fields, which the getters read directly. Until
 * a notification is parsed, sdkEnable stays false and pageBlacklist stays null. Both values are
 * shared by every caller in the process.
 */
package com.meituan.grocery.logistics.mrn.env;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornConfiguration;
import com.meituan.android.common.horn.extra.sharkpush.SharkPushProvider;
import com.meituan.android.common.horn.extra.sharkpush.SharkPushProviderManager;
import com.meituan.android.common.horn.extra.uuid.UuidProvider;
import com.meituan.android.common.horn.extra.uuid.UuidProviderManager;
import com.meituan.grocery.logistics.base.config.AppConfig;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.jservice.utils.IDeviceLevelFetcher;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FmpConfig {

    private static final String TAG = "FmpConfig";
    public static final String MRN_SECTION = "mrn";
    public static final String FMP_HORN_KEY = "fmp_horn";

    /**
     * 从horn结果拿到解析的结果
     * sdkEnable: 表示MRN FMP SDK开关
     */
    private static boolean sdkEnable;
    /**
     * 从horn结果拿到解析的结果
     * pageBlacklist: 表示MRN FMP SDK黑名单页面list
     */
    private static List<String> pageBlacklist;

    /**
     * If the Horn key is empty, nothing is registered and the defaults (false, null) stay for the
     * life of the process.
     */
    public static void init(Context context) {
        AppLogger.info(TAG, "FmpConfig init.");
        if (!TextUtils.isEmpty(AppConfig.getString(MRN_SECTION, FMP_HORN_KEY))) {
            registerHorn(context);
        }
    }

    private static void registerHorn(Context context) {
        // Horn is given the UUID and Shark push providers from their singleton managers, and a
        // device level, before the config is registered.
        Horn.init(context, new HornConfiguration() {
            @Override
            public UuidProvider getUuidProvider() {
                return UuidProviderManager.getInstance().getProvider();
            }

            @Override
            public SharkPushProvider getSharkPushProvider() {
                return SharkPushProviderManager.getInstance().getProvider();
            }

            @Override
            public int getDeviceLevel() {
                IDeviceLevelFetcher iDeviceLevelFetcher = ServiceLoaderUtil.getService(IDeviceLevelFetcher.class, "device-level");
                // The device level is 0 when no "device-level" IDeviceLevelFetcher service is
                // found.
                return iDeviceLevelFetcher == null ? 0 : iDeviceLevelFetcher.getDeviceLevel(context);
            }
        });
        // The AppConfig value is used as the Horn config name, and onHornChanged runs on every
        // change Horn reports.
        Horn.register(AppConfig.getString(MRN_SECTION, FMP_HORN_KEY), (enable, result) -> onHornChanged(enable, result));
    }

    private static void onHornChanged(boolean enable, String result) {
        AppLogger.info(TAG, "FmpConfig init onChanged: enable: " + enable + ", result: " + result);
        //判断Horn配置是否开启
        if (!enable) {
            // A disabled notification leaves the earlier sdkEnable and blacklist in place; they
            // are not reset.
            return;
        }
        //解析Horn配置结果
        parseConfig(result);
    }

    private static void parseConfig(String fmpConfig) {
        try {
            final JSONObject jsonObject = new JSONObject(fmpConfig);
            // optBoolean yields false when "sdkEnable" is missing or not a boolean.
            sdkEnable = jsonObject.optBoolean("sdkEnable");
            final JSONArray jsonArray = jsonObject.optJSONArray("pageBlacklist");
            // Each parse replaces the list with a new one, so a config without "pageBlacklist"
            // gives an empty list rather than null.
            pageBlacklist = new ArrayList<>();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // A non-string entry throws here and the parse stops. sdkEnable is already
                    // updated and the list keeps the entries added so far; for example, ["a", 1]
                    // leaves ["a"].
                    pageBlacklist.add((String) jsonArray.get(i));
                }
            }
        } catch (Exception e) {
            // When the JSON itself is malformed, the constructor throws before any assignment, so
            // the previous values remain.
            AppLogger.error(TAG, "parse horn Fmp config error", e);
        }

    }

    /**
     * bundleName is only logged; every bundle gets the same global switch.
     */
    public static boolean enableFmpMonitor(String bundleName) {
        AppLogger.info(TAG, "enableFmpMonitor, bundleName: " + bundleName + ", sdkEnable: " + sdkEnable);

        return sdkEnable;
    }

    /**
     * Returns the stored list itself, which is null until a config has been parsed.
     */
    public static List<String> getPageBlacklist() {
        return pageBlacklist;
    }
}
