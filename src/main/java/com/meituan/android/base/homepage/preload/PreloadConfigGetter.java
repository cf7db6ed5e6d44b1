package com.meituan.android.base.homepage.preload;

import com.sankuai.meituan.retrofit2.Call;

/**
 * 预加载配置请求
 */
public interface PreloadConfigGetter<T> {
    /**
     * @return Call 配置读取的请求
     */
    Call<T> fetchConfig(String assetType, String assetKey, String source);

}
