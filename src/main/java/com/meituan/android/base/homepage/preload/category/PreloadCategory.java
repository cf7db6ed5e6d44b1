/*
 * String keys naming preload instances: the getter, the config, the takeout record, and a category
 * key.
 */
package com.meituan.android.base.homepage.preload.category;

/**
 * 预加载实例名称
 */
public class PreloadCategory {

    /**
     * 请求获取器Getter
     */
    public static final String KEY_GETTER = "homepage_native_preload_getter";
    /**
     * 请求配置Config
     */
    public static final String KEY_CONFIG = "homepage_native_preload_config";

    public static final String KEY_TAKEOUT_RECORD = "homepage_native_preload_takeout_record";

    /**
     * Unlike the other keys, this one does not share the homepage_native_preload prefix.
     */
    public static final String KEY_CATE_CATEGORY = "cateCategory";
}
