/*
 * Builds the network call that preloads data for a given tag.
 */
package com.meituan.android.base.homepage.preload;

import com.sankuai.meituan.retrofit2.Call;

/**
 * 预加载请求
 */
public interface PreloadGetter<T> {

    Call<T> fetch(String tag) ;

}
