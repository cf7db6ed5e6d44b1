/*
 * Adds uuid and userid query parameters to each request sent by the master locator, then passes
 * the rewritten request down the chain. Both values are read again for every request, and a
 * parameter is skipped only when its string is empty.
 */
package com.meituan.grocery.logistics.location.locator;

import android.text.TextUtils;

import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.sankuai.meituan.retrofit2.HttpUrl;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.Interceptor;

import java.io.IOException;

public class QueryParamInterceptor implements Interceptor {

	@Override
	public com.sankuai.meituan.retrofit2.raw.RawResponse intercept(Interceptor.Chain chain) throws IOException {
		Request request = chain.request();
		HttpUrl httpUrl = HttpUrl.parse(request.url());
    	HttpUrl.Builder builder = httpUrl.newBuilder();
		String uuid = ServiceLoaderUtil.getUuidFetcher().getUuid(AppContext.getApplication());
		if (!TextUtils.isEmpty(uuid)) {
			builder.addQueryParameter("uuid", uuid);
		}
		String userid = String.valueOf(ServiceLoaderUtil.getAccount().getUserId());
		if (!TextUtils.isEmpty(userid)) {
			builder.addQueryParameter("userid", userid);
		}
		// Rebuilds the request with the extended URL; all other parts come from newBuilder on the
		// original request.
		Request newRequest = request.newBuilder().url(builder.build().toString()).build();
        return chain.proceed(newRequest);
	}
}
