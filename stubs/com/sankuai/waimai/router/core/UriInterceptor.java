// Stand-in for the router library's interceptor (small working router): sees every request before the routes.
package com.sankuai.waimai.router.core;

public interface UriInterceptor {
    void intercept(UriRequest request, UriCallback callback);
}
