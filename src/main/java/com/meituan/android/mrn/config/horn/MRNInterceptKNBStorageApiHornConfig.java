/*
 * Exposes four switches for intercepting KNB storage calls, each registered in HornConfigRegistry
 * under the single Horn entry mrn_intercept_knb_storage_api_android with a type, a default and a
 * description. Building the eager singleton performs the registration, so the keys exist once
 * INSTANCE has been created. The getters read values back from HornConfigRegistry.INSTANCE and
 * cast them to the registered types.
 */
package com.meituan.android.mrn.config.horn;

import android.support.annotation.Keep;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.mrn.config.EnvironmentConfig;
import com.meituan.android.mrn.config.HornConfigRegistry;
import com.meituan.android.mrn.utils.horn.HornConfigItem;
import com.meituan.android.mrn.utils.horn.HornConfigItemFactory;

import java.lang.reflect.Type;
import java.util.List;

/**
 * MRN 拦截 KNB 存储桥 horn 配置类
 */
public class MRNInterceptKNBStorageApiHornConfig {

    private static final String HORN_NAME = "mrn_intercept_knb_storage_api_android";
    private static final String ENABLE_INTERCEPT_KEY = "KNBStorageApi.enableIntercept";
    private static final String INTERCEPT_ALL_KEY = "KNBStorageApi.interceptAll";
    private static final String STORAGE_KEYS_KEY = "KNBStorageApi.storageKeys";
    private static final String INTERCEPT_BUNDLE_LIST_KEY = "KNBStorageApi.interceptBundleList";

    public static final MRNInterceptKNBStorageApiHornConfig INSTANCE = new MRNInterceptKNBStorageApiHornConfig();

    private MRNInterceptKNBStorageApiHornConfig() {

        // A single HornConfigItem is shared by all four registrations.
        HornConfigItem hornConfigItem = createConfigItem();
        registerItem(ENABLE_INTERCEPT_KEY, boolean.class, false, "KNB存储桥拦截总开关", hornConfigItem);
        registerItem(INTERCEPT_ALL_KEY, boolean.class, false, "全量拦截KNB存储桥", hornConfigItem);
        // TypeToken keeps the full generic type List<String>, which a plain class literal cannot
        // express; the default is null.
        registerItem(STORAGE_KEYS_KEY, new TypeToken<List<String>>(){}.getType(), null, "待拦截key列表", hornConfigItem);
        registerItem(INTERCEPT_BUNDLE_LIST_KEY, new TypeToken<List<InterceptBundleInfo>>(){}.getType(), null, "待拦截bundle列表", hornConfigItem);
    }

    private void registerItem(String key, Type type, Object defaultValue, String description, HornConfigItem hornConfigItem) {
        HornConfigRegistry.register(key, type, defaultValue, HORN_NAME, description, hornConfigItem);
    }

    private HornConfigItem createConfigItem() {
        HornConfigItem item = HornConfigItemFactory.create();
        String env = EnvironmentConfig.getInstance().getEnvironment();
        // When the environment equals "group", the item's group becomes an empty string; other
        // environments keep whatever the factory set.
        if (AppNameConstants.GROUP_SUFFIX.equals(env)) {
            item.group = "";
        }
        return item;
    }

    public boolean isInterceptEnabled() {
        return (Boolean) HornConfigRegistry.INSTANCE.get(ENABLE_INTERCEPT_KEY);
    }

    public boolean isInterceptAll() {
        return (Boolean) HornConfigRegistry.INSTANCE.get(INTERCEPT_ALL_KEY);
    }

    public List<String> getStorageKeys() {
        // Any exception from the registry lookup gives null, matching the registered null default
        // for this key.
        try {
            return (List<String>) HornConfigRegistry.INSTANCE.get(STORAGE_KEYS_KEY);
        } catch (Exception e) {
            return null;
        }
    }

    public List<InterceptBundleInfo> getInterceptBundleList() {
        try {
            // Same null-on-exception handling as getStorageKeys, for the bundle list.
            return (List<InterceptBundleInfo>) HornConfigRegistry.INSTANCE.get(INTERCEPT_BUNDLE_LIST_KEY);
        } catch (Exception e) {
            return null;
        }
    }

    @Keep
    public static class InterceptBundleInfo {
        /**
         * Defaults are an empty bundle name and a null key list.
         */
        public String bundleName = "";//待拦截的bundle
        public List<String> blackStorageKeys = null;//待拦截的key
    }
}
