package com.sankuai.meituan.router.config;

/**
 * One route: a page scheme ("scheme://host/path") and the PageRouter class that serves it.
 */
public class RouteConfig {
    public String scheme;
    public String routerClass;

    public RouteConfig(String scheme, String routerClass) {
        this.scheme = scheme;
        this.routerClass = routerClass;
    }
}
