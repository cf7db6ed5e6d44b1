/*
 * Records each request URL through DpMonitorUtil, then passes the request on unchanged; the chain
 * must supply a non-null request, since url() is read directly.
 */
package com.sankuai.meituan.kernel.net.nvnetwork;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;
import com.sankuai.meituan.kernel.net.utils.DpMonitorUtil;

import rx.Observable;

public class MonitorInterceptor implements RxInterceptor {

    @Override
    public Observable<Response> intercept(RxInterceptor.Chain chain) {
        Request request = chain.getRequest();
        DpMonitorUtil.recordRequest(request.url());
        return chain.proceed(request);
    }
}
