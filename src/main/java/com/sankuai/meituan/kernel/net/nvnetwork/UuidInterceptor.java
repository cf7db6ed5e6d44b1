/*
 * Appends a uuid query parameter from BaseNetConfig's environment when the URL lacks one, then
 * rebuilds the request with the new URL.
 */
package com.sankuai.meituan.kernel.net.nvnetwork;

import android.text.TextUtils;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;
import com.sankuai.meituan.kernel.net.base.BaseNetConfig;
import com.sankuai.meituan.retrofit2.HttpUrl;

import java.util.Set;

import rx.Observable;

/**
 * url 中没有 uuid 参数时补上
 */
public class UuidInterceptor implements RxInterceptor {
    @Override
    public Observable<Response> intercept(Chain chain) {
        Request request = chain.getRequest();

        HttpUrl url = HttpUrl.parse(request.url());
        Set<String> pnames = url.queryParameterNames();
        // A uuid name that is already present, even with an empty value like ?uuid=, blocks the
        // append; e.g. ?a=1 becomes ?a=1&uuid=<value>.
        if (!pnames.contains("uuid") && TextUtils.isEmpty(url.queryParameter("uuid"))) {
            String uuid = null;
            if (BaseNetConfig.getEnvironment() != null) {
                uuid = BaseNetConfig.getEnvironment().getUuid();
            }
            // A missing environment or uuid still appends the parameter, with an empty value.
            if (uuid == null) {
                uuid = "";
            }
            url = url.newBuilder().addQueryParameter("uuid", uuid).build();
            request = request.newBuilder().url(url.toString()).build();
        }
        return chain.proceed(request);
    }
}
