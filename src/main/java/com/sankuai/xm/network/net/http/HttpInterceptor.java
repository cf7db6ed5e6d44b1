package com.sankuai.xm.network.net.http;

import com.sankuai.xm.network.net.NetResponse;

/**
 * One link of an HttpCall's chain: handles the chain's request, usually by calling chain.proceed.
 */
public interface HttpInterceptor {

    NetResponse intercept(HttpInterceptorChain chain) throws Exception;
}
