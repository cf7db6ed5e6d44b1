/*
 * Adds identity, app and device headers to a request, then passes the rebuilt request down the
 * chain. The account's login type picks the token header name, and the mock flag picks the SSO
 * client id. A poi-id header is filled from PoiIdHelper only when the request does not already
 * carry a non-empty one.
 */
package com.meituan.android.grocery.gms.network.interceptors;

import android.os.Build;
import android.text.TextUtils;

import com.meituan.grocery.logistics.base.service.account.LogisticsAccountInterface;
import com.meituan.grocery.logistics.base.utils.DeviceUtils;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.network.enviroment.NetEnvironmentHelper;
import com.meituan.android.grocery.gms.poi.PoiIdHelper;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;
import com.sankuai.meituan.retrofit2.Interceptor;

import java.io.IOException;

public class AuthHeaderInterceptor implements Interceptor {

    @Override
    public RawResponse intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        LogisticsAccountInterface account = ServiceLoaderUtil.getAccount();
        String tokenKey;
        // A login type of "epassport" sends the token as mall-epassport-token. Any other value,
        // including null, sends it as access-token.
        if (TextUtils.equals(account.getLoginType(), "epassport")) {
            tokenKey = "mall-epassport-token";
        } else {
            tokenKey = "access-token";
        }

        String token = account.getToken();
        // A null token becomes an empty header value, so the header is still sent.
        if (token == null) {
            token = "";
        }

        String userId = String.valueOf(ServiceLoaderUtil.getAccount().getUserId());
        if (userId == null) {
            userId = "";
        }

        // The mock environment and the normal one send different SSO client ids.
        String clientId = NetEnvironmentHelper.isMockEnabled() ? "YOUR_SSO_CLIENT_ID_MOCK" : "YOUR_SSO_CLIENT_ID";
        // Read from the incoming request so that a poi-id set by the caller is kept and no second
        // one is added.
        String poiId = request.header("poi-id");
        // "version" carries the same value as "version_name" in QueryParamInterceptor.
        Request.Builder builder = request.newBuilder()
                .addHeader(tokenKey, token)
                .addHeader("mall-login-id", userId)
                .addHeader("mall-login-type", account.getLoginType())
                .addHeader("appName", "com.meituan.android.grocery.gms")
                .addHeader("os", "android")
                .addHeader("version", QueryParamInterceptor.getVersionName())
                .addHeader("osversion", Build.VERSION.RELEASE)
                .addHeader("devicebrand", Build.BRAND)
                .addHeader("devicemodel", Build.MODEL)
                .addHeader("sso-client-id", clientId)
                .addHeader("deviceId", DeviceUtils.getDeviceId())
                ;
        // Only an absent or empty poi-id is filled from the stored value.
        if (TextUtils.isEmpty(poiId)) {
            builder.addHeader("poi-id", PoiIdHelper.getPoiId());
        }

        // The rebuilt request, not the original one, continues down the chain.
        return chain.proceed(builder.build());
    }

}
