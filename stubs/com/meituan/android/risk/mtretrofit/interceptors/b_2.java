// Stand-in for the MTRisk NV interceptor (risk-verification service, not rebuilt): with no risk
// SDK there is no challenge to answer, so requests pass on unchanged.
package com.meituan.android.risk.mtretrofit.interceptors;

import android.content.Context;

import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;

import rx.Observable;

public class b_2 implements RxInterceptor {
    public b_2(Context context) {
    }

    @Override
    public Observable<Response> intercept(Chain chain) {
        return chain.proceed(chain.getRequest());
    }
}
