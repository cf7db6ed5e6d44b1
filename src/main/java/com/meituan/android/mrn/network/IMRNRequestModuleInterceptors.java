package com.meituan.android.mrn.network;

import java.util.Collection;
import java.util.Map;

/**
 * Supplies interceptors two ways: a default collection, and a map keyed by channel name.
 */
public interface IMRNRequestModuleInterceptors {

    /**
     * 提供默认的 {@link MRNNetworkInterceptor}
     */
    Collection<MRNNetworkInterceptor> getRequestModuleInterceptors();

    /**
     * 按 channel 提供特定的 {@link MRNNetworkInterceptor}
     */
    Map<String, MRNNetworkInterceptor> getRequestModuleInterceptorsByChannel();

}
