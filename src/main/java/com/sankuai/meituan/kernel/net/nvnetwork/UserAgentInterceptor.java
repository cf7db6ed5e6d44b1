/*
 * Applies the mode and value supplied by BaseInterceptor. In User-Agent mode the value is sent as
 * the User-Agent header; in any other valid mode the request is left alone and the value is
 * applied to the response as an integer.
 */
package com.sankuai.meituan.kernel.net.nvnetwork;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;
import com.sankuai.meituan.kernel.net.base.BaseInterceptor;

import rx.Observable;
import rx.functions.Func1;

/**
 * 请求头添加User-Agent
 */
public class UserAgentInterceptor extends BaseInterceptor implements RxInterceptor {
    @Override
    public Observable<Response> intercept(Chain chain) {
        Request request = chain.getRequest();
        final int mode = getMode();
        final String value = getValue();
        if (isValid(mode, value)) {
            // 非User-Agent模式时，value作为响应状态码
            if (!isUserAgentMode(mode)) {
                return chain.proceed(request).map(new Func1<Response, Response>() {
                    @Override
                    public Response call(Response response) {
                        // A non-numeric value makes Integer.valueOf throw, which surfaces as an
                        // error from the mapped Observable.
                        return response.newBuilder().c(Integer.valueOf(value)).a();
                    }
                });
            }
            else {
                request = request.newBuilder().addHeaders("User-Agent", value).build();
            }
        }
        return chain.proceed(request);
    }

}
