/*
 * Builds the app router once at startup from RouteUrlConfig's scheme and host and returns false
 * without building anything if either is empty. Interceptors gathered from ServiceLoader
 * providers, then UriParamInterceptor, are attached in that order, followed by a RouteCallback2,
 * before the router is handed to c_2.a. Afterwards the d_2 flags are set from the dev-build switch
 * and a logger is installed that sends message calls to debug and Throwable calls to warn.
 */
package com.meituan.grocery.logistics.route;

import android.app.Application;
import android.text.TextUtils;

import com.meituan.grocery.logistics.base.config.AppBuildConfig;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.base.service.initial.InitializerInterface;
import com.meituan.grocery.logistics.route.configs.RouteCallback2;
import com.meituan.grocery.logistics.route.configs.RouteUrlConfig;
import com.meituan.grocery.logistics.route.interceptors.UriParamInterceptor;
import com.meituan.grocery.logistics.routerservice.RouteInterceptorInterface;
import com.sankuai.meituan.serviceloader.ServiceLoader;
import com.sankuai.waimai.router.core.d_2;
import com.sankuai.waimai.router.core.f_2;
import com.sankuai.waimai.router.core.UriInterceptor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RouterInitializer implements InitializerInterface
{
    private static final String TAG = "RouterInitializer";

    @Override
    public boolean init(Application application)
    {
        String scheme = RouteUrlConfig.getScheme();
        String host = RouteUrlConfig.getHost();
        // Both values are needed to build the router; a missing one is logged and init reports
        // failure.
        if (TextUtils.isEmpty(scheme) || TextUtils.isEmpty(host))
        {
            AppLogger.info(TAG, "initialize failed: scheme=" + scheme + " host=" + host);
            return false;
        }

        f_2 router = new com.sankuai.waimai.router.common.a_2(application, scheme, host);

        // Route Interceptors
        List<UriInterceptor> interceptors = collectInterceptors();
        // Attached in the order collectInterceptors returns, so provider interceptors come before
        // UriParamInterceptor.
        for (UriInterceptor interceptor : interceptors)
            router.a(interceptor);

         router.a(new RouteCallback2());

        // Called only after interceptors and the callback are attached, so the router is complete
        // when it is passed on.
        com.sankuai.waimai.router.c_2.a(router);

        // Both flags follow the same switch: on in dev builds, off otherwise.
        d_2.a(AppBuildConfig.isDevBuild()); // debug or release
        d_2.b(AppBuildConfig.isDevBuild());
        // Five string methods (a through e) log at debug and three Throwable methods (a, b, c) log
        // at warn, all under TAG.
        d_2.a(new d_2.a_2()
        {
            @Override
            public void a(String message, Object... args)
            {
                AppLogger.debug(TAG, message, args);
            }

            @Override
            public void b(String message, Object... args)
            {
                AppLogger.debug(TAG, message, args);
            }

            @Override
            public void c(String message, Object... args)
            {
                AppLogger.debug(TAG, message, args);
            }

            @Override
            public void a(Throwable error)
            {
                AppLogger.warn(TAG, error);
            }

            @Override
            public void d(String message, Object... args)
            {
                AppLogger.debug(TAG, message, args);
            }

            @Override
            public void b(Throwable error)
            {
                AppLogger.warn(TAG, error);
            }

            @Override
            public void e(String message, Object... args)
            {
                AppLogger.debug(TAG, message, args);
            }

            @Override
            public void c(Throwable error)
            {
                AppLogger.warn(TAG, error);
            }
        });
        // Returned only once the router and logger are set up.
        return true;
    }

    /**
     * Gathers interceptors in provider order, each provider's list in its own order, with
     * UriParamInterceptor always last.
     */
    private List<UriInterceptor> collectInterceptors()
    {
        List<UriInterceptor> interceptors = new ArrayList<>();

        // getServices returns a raw Iterable here, so each element is cast to
        // RouteInterceptorInterface.
        for (Iterator iterator = ServiceLoader.getServices(RouteInterceptorInterface.class, null)
                .iterator(); iterator.hasNext();)
        {
            RouteInterceptorInterface interceptorInterface = (RouteInterceptorInterface) iterator.next();
            // addAll throws a NullPointerException if a provider returns null, which propagates
            // out of init.
            interceptors.addAll(interceptorInterface.getInterceptors());
        }

        // Added after every provider's interceptors, so it is always last in the list.
        interceptors.add(new UriParamInterceptor());

        return interceptors;
    }
}
