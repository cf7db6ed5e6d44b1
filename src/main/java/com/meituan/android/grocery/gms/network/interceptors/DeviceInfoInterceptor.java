/*
 * On each request, serializes the current device info from DeviceUtil to JSON and sends it in a
 * device-info header. The same JSON is logged at debug level.
 */
package com.meituan.android.grocery.gms.network.interceptors;

import com.google.gson.Gson;
import com.meituan.android.grocery.gms.utils.DeviceUtil;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;
import com.sankuai.meituan.retrofit2.Interceptor;

import java.io.IOException;

public class DeviceInfoInterceptor implements Interceptor {

    @Override
    public RawResponse intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        // A new Gson instance and fresh device info are produced per request, so the header
        // reflects values at send time.
        String deviceInfo = new Gson().toJson(
                DeviceUtil.getDeviceInfo()
        );

        AppLogger.debug("DeviceInfoInterceptor", "device info", deviceInfo);

        return chain.proceed(
                request.newBuilder()
                        .addHeader("device-info", deviceInfo)
                        .build()
        );
    }

}
