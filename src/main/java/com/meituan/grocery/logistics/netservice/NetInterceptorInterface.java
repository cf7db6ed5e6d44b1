/*
 * Contract for modules that contribute network interceptors and carry a priority. Implementers
 * must return the Retrofit-style list, while the OkHttp interceptors default to an empty list and
 * the priority defaults to 0.
 */
package com.meituan.grocery.logistics.netservice;

import com.meituan.grocery.logistics.base.service.initial.Prioritized;

import java.util.Collections;
import java.util.List;

import okhttp3.Interceptor;

public interface NetInterceptorInterface extends Prioritized {

    List<com.sankuai.meituan.retrofit2.Interceptor> getInterceptors();

    default List<Interceptor> getOkHttpInterceptors() {
        return Collections.emptyList();
    }

    @Override
    default int getPriority() {
        return 0;
    }
}
