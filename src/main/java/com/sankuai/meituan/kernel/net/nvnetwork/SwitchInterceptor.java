/*
 * Delegates every call to one of two shared interceptors, chosen per call: b_2 when TunnelSwitch
 * enables risk and NetUtils accepts the context, otherwise NVCandyInterceptor. Both are created
 * lazily once per process and reused across instances of this class.
 */
package com.sankuai.meituan.kernel.net.nvnetwork;

import android.content.Context;

import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;
import com.meituan.android.common.mtguard.wtscore.plugin.sign.interceptors.NVCandyInterceptor;
import com.meituan.android.risk.mtretrofit.interceptors.b_2;
import com.sankuai.meituan.kernel.net.tunnel.TunnelSwitch;
import com.sankuai.meituan.kernel.net.utils.NetUtils;

import rx.Observable;

public class SwitchInterceptor implements RxInterceptor {
    private final Context context;

    public SwitchInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Observable<Response> intercept(Chain chain) {
        //风控注入业务逻辑
        RxInterceptor interceptor = (TunnelSwitch.isRiskEnabled() && NetUtils.supportsRiskInterceptor(context)
                ? InterceptorHolder.getRiskInterceptor(context)
                : InterceptorHolder.getCandyInterceptor(context));

        // Only exceptions thrown while the delegate builds its Observable are caught; each becomes
        // a single emitted response built from -1 and the exception, so subscribers see a value
        // instead of an error.
        try {
            return interceptor.intercept(chain);
        } catch (Exception e) {
            return Observable.just(new Response.a_2().c(-1).a(e).a());
        }
    }

    /**
     * Double-checked locking on volatile fields; each instance keeps the Context of the first
     * caller that created it, and later contexts are ignored.
     */
    private static class InterceptorHolder {
        private static volatile RxInterceptor riskInterceptor;
        private static volatile RxInterceptor candyInterceptor;

        private static RxInterceptor getRiskInterceptor(Context context) {
            if (riskInterceptor == null) {
                synchronized (InterceptorHolder.class) {
                    if (riskInterceptor == null) {
                        riskInterceptor = new b_2(context);
                    }
                }
            }
            return riskInterceptor;
        }

        private static RxInterceptor getCandyInterceptor(Context context) {
            if (candyInterceptor == null) {
                synchronized (InterceptorHolder.class) {
                    if (candyInterceptor == null) {
                        candyInterceptor = new NVCandyInterceptor(context);
                    }
                }
            }
            return candyInterceptor;
        }
    }
}
