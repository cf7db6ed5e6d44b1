// Stand-in for the WMRouter library's interceptor (small working router): sees a request before its handler.
package com.sankuai.waimai.router.core;

public interface UriInterceptor {
    void intercept(UriRequest request, UriCallback callback);
}
