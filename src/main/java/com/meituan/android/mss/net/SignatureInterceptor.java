/*
 * Retrofit interceptor that signs each request. It builds a string to sign from the method,
 * Content-MD5, content type, a GMT time, the URL and the current headers. It signs that string
 * with a signer made from the region and requester. It then sends the request on with
 * Authorization, Date and Host headers added.
 */
package com.meituan.android.mss.net;

import com.meituan.android.mss.MssCoreConfig;
import com.meituan.android.mss.SignatureRequester;
import com.meituan.android.mss.utils.DateUtils;
import com.meituan.android.mss.utils.HostUtils;
import com.meituan.android.mss.utils.LogUtils2;
import com.meituan.android.mss.utils.SignUtils;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.Interceptor;

import java.io.IOException;

/**
 * 对请求的签名数据进行计算拦截器
 */
public class SignatureInterceptor implements Interceptor {
    private final SignUtils.Signer signer;

    public SignatureInterceptor(final String region, final SignatureRequester requester) {
        signer = SignUtils.createSigner(requester, region);
    }

    @Override
    public com.sankuai.meituan.retrofit2.raw.RawResponse intercept(Interceptor.Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request.Builder builder = originalRequest.newBuilder();
        // 构造鉴权串中的请求时间
        String time = DateUtils.getGmtDate(MssCoreConfig.useSntpTime);
        // The same time string goes into both the signed text and the Date header, so the signed
        // time and the sent Date are equal.
        RequestWrapper wrapper = new RequestWrapper(builder.build());
        // A missing Content-MD5 or content type is signed as an empty string. The header list is
        // read before Authorization, Date and Host are added, so those three are not among the
        // signed headers.
        String stringToSign = AwsSignatureBuilder.buildStringToSign(originalRequest.method(),
                originalRequest.header("Content-MD5") == null ? "" : originalRequest.header("Content-MD5"),
                getBodyContentType(originalRequest.body()),
                time, originalRequest.url(), wrapper.getHeaders());
        LogUtils2.log("SignAuthorization", "stringToSign = " + stringToSign);
        String authorization = signer.sign(stringToSign);
        LogUtils2.debugLog("mss_android", "authorization generated");

        builder.addHeader("Authorization", authorization);
        builder.addHeader("Date", time);
        builder.addHeader("Host", HostUtils.getDefaultHost());
        Request request = builder.build();
        return chain.proceed(request);

    }

    /**
     * Returns an empty string when either the body or its content type is missing.
     */
    private String getBodyContentType(RequestBody body) {
        if (body == null) {
            return "";
        }
        return body.contentType() == null ? "" : body.contentType();
    }
}
