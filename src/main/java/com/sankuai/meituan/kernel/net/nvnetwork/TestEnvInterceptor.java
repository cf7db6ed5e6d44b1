/*
 * When the test environment flag is on, rewrites each request URL using DevOnekeySwitchTestEnv
 * forwarding rules; otherwise requests pass through unchanged.
 */
package com.sankuai.meituan.kernel.net.nvnetwork;

import android.text.TextUtils;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;
import com.sankuai.meituan.kernel.net.base.BaseNetConfig;
import com.sankuai.meituan.switchtestenv.DevOnekeySwitchTestEnv;

import rx.Observable;

/**
 * 测试环境拦截请求ip，要注意需要nvnetwork
 */
public class TestEnvInterceptor implements RxInterceptor {
    public TestEnvInterceptor() {
        // The rule-change listener is registered only if the flag is already on when this
        // interceptor is built; the flag is read again on every request.
        if (BaseNetConfig.isTestEnvEnabled()) {
            DevOnekeySwitchTestEnv.initForwardRulesChangeListener(BaseNetConfig.getContext());
        }
    }

    @Override
    public Observable<Response> intercept(Chain chain) {
        Request request = chain.getRequest();
        if (BaseNetConfig.isTestEnvEnabled()) {
            String oldUrl = request.url();
            String url = DevOnekeySwitchTestEnv.getRuleUrl(BaseNetConfig.getContext(), oldUrl);
            // An empty rule URL keeps the original.
            if (!TextUtils.isEmpty(url)) {
                request = request.newBuilder().url(url).build();
            }
        }
        return chain.proceed(request);
    }
}
