/*
 * Gives MRN requests a single interceptor that only adds the account token header, instead of the
 * full app-wide set.
 */
package com.meituan.android.grocery.gms.network;

import com.meituan.android.grocery.gms.network.interceptors.TokenHeaderInterceptor;
import com.meituan.android.mrn.module.MRNRequestInterceptor;
import com.sankuai.meituan.retrofit2.Interceptor;

import java.util.Collections;
import java.util.List;

public class MRNRequestInterceptorImpl implements MRNRequestInterceptor {
    @Override
    public List<Interceptor> getInterceptors() {
        // The singleton list cannot be modified, so callers cannot add interceptors to it.
        return  Collections.<Interceptor>singletonList(new TokenHeaderInterceptor());
    }
}
