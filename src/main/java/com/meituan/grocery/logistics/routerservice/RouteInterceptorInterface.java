package com.meituan.grocery.logistics.routerservice;

import com.sankuai.waimai.router.core.UriInterceptor;

import java.util.List;

/**
 * Returns the UriInterceptor instances an implementer contributes, such as UriParamInterceptor.
 */
public interface RouteInterceptorInterface {
    List<UriInterceptor> getInterceptors();
}
