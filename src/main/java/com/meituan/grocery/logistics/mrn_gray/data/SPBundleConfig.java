/*
 * Keeps the gray config as a Gson JSON string in preferences, reached through an
 * IPreferenceOperator service looked up by the name "preference-operator". Every method repeats
 * that lookup. When no operator is found, reads return null, isEnabled returns false, and writes
 * are skipped after serializing. The same pair of key constants is passed on every operator call.
 */
package com.meituan.grocery.logistics.mrn_gray.data;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.jservice.utils.IPreferenceOperator;
import com.meituan.grocery.logistics.mrn_gray.data.base.BundleConfigConsumer;
import com.meituan.grocery.logistics.mrn_gray.data.base.BundleConfigSource;
import com.meituan.grocery.logistics.mrn_gray.data.bean.BundleGrayConfig;

/**
 * SP存储灰度配置实现类
 */
class SPBundleConfig implements BundleConfigSource, BundleConfigConsumer {

    private static final String TAG = "SPBundleConfig";
    private static final String SP_BUNDLE_CONFIG_CACHE_KEY = "key_sp_bundle_config_cache";
    private static final String SP_BUNDLE_CONFIG_SP_CACHE_KEY = "sp_bundle_config_cache";

    private Gson gson = new Gson();

    @Override
    public BundleGrayConfig getConfig() {

        BundleGrayConfig bundleGrayConfig = null;
        try {
            String config = "";
            // A null operator leaves config as the empty string, which the next check turns into a
            // null result.
            IPreferenceOperator operator = ServiceLoaderUtil.getService(IPreferenceOperator.class, "preference-operator");
            if (operator != null) {
                config = operator.getStringOrDefault(SP_BUNDLE_CONFIG_CACHE_KEY, "", SP_BUNDLE_CONFIG_SP_CACHE_KEY);
            }

            // An empty string, whether the default or a stored empty value, skips parsing and
            // yields null; malformed JSON makes Gson throw, and the catch below also leaves null.
            if (!TextUtils.isEmpty(config)) {
                bundleGrayConfig = gson.fromJson(config, BundleGrayConfig.class);
            }
        } catch (Exception e) {
            AppLogger.error(TAG, "fetchBundleGrayConfig with exception.", e);
        }

        AppLogger.info(TAG, "fetchBundleGrayConfig from SP, result: "
                + (bundleGrayConfig == null ? "null" : bundleGrayConfig.toString()));

        return bundleGrayConfig;
    }

    @Override
    public boolean isEnabled() {
        // 清除SP中的灰度配置
        boolean clearFileConfig = false;
        IPreferenceOperator operator = ServiceLoaderUtil.getService(IPreferenceOperator.class, "preference-operator");
        if (operator != null) {
            // hasValue removes the stored config under the cache key; the result is true only when
            // the operator exists and the removal succeeded. The proxy ANDs this result into its own.
            clearFileConfig = operator.hasValue(SP_BUNDLE_CONFIG_CACHE_KEY, SP_BUNDLE_CONFIG_SP_CACHE_KEY);
        }
        return clearFileConfig;
    }

    @Override
    public void onConfigFetched(BundleGrayConfig config) {
        // Gson turns a null config into the string "null"; that string is not empty, so a later
        // getConfig parses it back to null.
        final String gsonString = gson.toJson(config);
        boolean isSPCached = false;

        IPreferenceOperator operator = ServiceLoaderUtil.getService(IPreferenceOperator.class, "preference-operator");
        if (operator != null) {
            // The boolean result is only logged; a failed write here does not undo the memory copy
            // the proxy has already set.
            isSPCached = operator.replaceStringIfMatch(SP_BUNDLE_CONFIG_CACHE_KEY, gsonString, SP_BUNDLE_CONFIG_SP_CACHE_KEY);
        }

        AppLogger.info(TAG, "isSPCached : " + isSPCached);
    }
}
