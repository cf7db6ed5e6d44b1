package com.meituan.android.grocery.gms.network;

import com.meituan.android.grocery.gms.network.interceptors.TokenHeaderInterceptor;
import com.meituan.android.mrn.module.MRNRequestInterceptor;
import com.sankuai.meituan.retrofit2.v;

import java.util.Collections;
import java.util.List;

/**
 * MRN requests get only the "t" token header, none of the headers or query parameters added by
 * AppNetInterceptorInterfaceImpl.
 */
public class MRNRequestInterceptorImpl implements MRNRequestInterceptor {
    @Override
    public List<v> getInterceptors() {
        // singletonList is immutable, so callers cannot add interceptors to it.
        return  Collections.<v>singletonList(new TokenHeaderInterceptor());
    }
}
