/*
 * Signs each outgoing request. It computes an authorization value from the request and the key
 * pair, then adds the Authorization, Date and Host headers before passing the request on.
 */
package com.meituan.android.mss.net;

import com.meituan.android.mss.MssCoreConfig;
import com.meituan.android.mss.utils.DateUtils;
import com.meituan.android.mss.utils.HostUtils;
import com.meituan.android.mss.utils.LogUtils2;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.Interceptor;

import java.io.IOException;

public class AuthInterceptor implements Interceptor {

    private final String accessKey;
    private final String secretKey;

    public AuthInterceptor(String accessKey, String secretKey) {
        this.accessKey = accessKey;
        this.secretKey = secretKey;
    }

    @Override
    public com.sankuai.meituan.retrofit2.raw.RawResponse intercept(Interceptor.Chain chain) throws IOException {
        Request original = chain.request();

        // One date string feeds both the signature and the Date header, so the two always match;
        // the useSntpTime flag is passed through to the date source.
        String dateString = DateUtils.getGmtDate(MssCoreConfig.useSntpTime);
        Request.Builder builder = original.newBuilder();
        RequestWrapper requestWrapper = new RequestWrapper(original);
        // The signature is computed from the original request, before the headers below are added
        // to the builder.
        String authStr = AwsSignatureBuilder.buildAuthorization(requestWrapper, dateString, requestWrapper.getHeaders(), accessKey, secretKey);
        LogUtils2.debugLog("mss_android", "authorization header set");
        builder.addHeader("Authorization", authStr);
        builder.addHeader("Date", dateString);
        // Host is set to the default host, whatever host the URL carries.
        builder.addHeader("Host", HostUtils.getDefaultHost());
        LogUtils2.debugLog("mss_android", "url = " + original.url());
        return chain.proceed(builder.build());
    }
}
