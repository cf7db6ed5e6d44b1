package com.meituan.grocery.logistics.routerservice;

import com.sankuai.waimai.router.core.i;

import java.util.List;

/**
 * Returns the i instances an implementer contributes, such as UriParamInterceptor.
 */
public interface RouteInterceptorInterface {
    List<i> getInterceptors();
}
