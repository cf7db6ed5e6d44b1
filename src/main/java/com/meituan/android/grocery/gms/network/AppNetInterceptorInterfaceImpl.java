/*
 * Supplies the app-wide interceptor list for the network service: auth and identity headers, a
 * wrapper that rewrites IO errors, a device-info header and extra query parameters.
 */
package com.meituan.android.grocery.gms.network;

import com.meituan.android.grocery.gms.network.interceptors.AuthHeaderInterceptor;
import com.meituan.android.grocery.gms.network.interceptors.DeviceInfoInterceptor;
import com.meituan.android.grocery.gms.network.interceptors.ErrorHandlerInterceptor;
import com.meituan.android.grocery.gms.network.interceptors.QueryParamInterceptor;
import com.meituan.grocery.logistics.netservice.NetInterceptorInterface;
import com.sankuai.meituan.retrofit2.Interceptor;

import java.util.ArrayList;
import java.util.List;

public class AppNetInterceptorInterfaceImpl implements NetInterceptorInterface {

    /**
     * mgms全局header，mrn接口请用MRNRequestInterceptorImpl.getInterceptors()
     */
    @Override
    public List<Interceptor> getInterceptors() {
        // A new list is built on every call, so a caller that changes its copy does not affect
        // others. Changing the add order below changes the order in which callers receive the
        // interceptors.
        List<Interceptor> list = new ArrayList<>();
        list.add(new AuthHeaderInterceptor());
        list.add(new ErrorHandlerInterceptor());
        list.add(new DeviceInfoInterceptor());
        list.add(new QueryParamInterceptor());

        return list;
    }

}
