/*
 * Both paths fetch a fresh credentials model from stsProvider and wrap the request in a
 * RequestWrapper. Each adds the security token to the header list before building the
 * Authorization value, so the token is covered by the signature. Token, Authorization, Date and
 * Host are attached only after signing. RequestWrapper lets the same AwsSignatureBuilder call
 * handle both a Retrofit Request and a static-tunnel ResourceInfo.
 */
package com.meituan.android.mss.net;

import android.text.TextUtils;

import com.meituan.android.mss.MssCoreConfig;
import com.meituan.android.mss.MssSTSModel;
import com.meituan.android.mss.monitor.MssMonitor;
import com.meituan.android.mss.net.sign.RequestSigner;
import com.meituan.android.mss.utils.DateUtils;
import com.meituan.android.mss.utils.HostUtils;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.statictunnel.common.ResourceInfo;

import java.io.IOException;
import java.util.List;

/**
 * Signs every request with STS credentials fetched from stsProvider on each call: Retrofit requests through
 * intercept, static-tunnel requests through applyHeaders.
 */
public class StsAuthInterceptor implements RequestSigner {

    protected String region;

    private final StsModelProvider stsProvider;

    public StsAuthInterceptor(StsModelProvider stsProvider, String region) {
        this.stsProvider = stsProvider;
        // An empty or null region becomes default. In this class the region is used only as the
        // monitoring tag in intercept.
        this.region = TextUtils.isEmpty(region) ? "default" : region;
    }

    @Override
    public com.sankuai.meituan.retrofit2.raw.RawResponse intercept(Interceptor.Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request.Builder authRequestBuilder = originalRequest.newBuilder();

        String currentTime = DateUtils.getGmtDate(MssCoreConfig.useSntpTime);
        // Times only the credential fetch, which runs synchronously on the calling thread, and
        // reports the milliseconds under stsAuth for this region.
        long start = System.currentTimeMillis();
        MssSTSModel model = stsProvider.getCredentials();
        MssMonitor.reportAuth(region, "stsAuth",
                System.currentTimeMillis() - start);

        RequestWrapper request = new RequestWrapper(originalRequest);
        // 签名时带上临时密钥的token头
        List<Credentials> headers = request.getHeaders();
        // getHeaders returns a new list, so adding the token here affects only what is signed; the
        // request gets the header separately below.
        headers.add(new Credentials("x-amz-security-token", model.token));
        String authorization =
                AwsSignatureBuilder.buildAuthorization(
                        request,
                        currentTime,
                        headers,
                        model.ak,
                        model.sk);
        // 给请求添加鉴权信息，重新构建HTTP请求
        authRequestBuilder.addHeader("x-amz-security-token", model.token);
        authRequestBuilder.addHeader("Authorization", authorization);
        // Date carries the same currentTime that was signed.
        authRequestBuilder.addHeader("Date", currentTime);
        authRequestBuilder.addHeader("Host", HostUtils.getDefaultHost());
        Request authRequest = authRequestBuilder.build();

        return chain.proceed(authRequest);
    }

    /**
     * Signs a static-tunnel request the way intercept signs a Retrofit one: the token header is signed and sent with
     * Authorization, Date and Host.
     */
    @Override
    public void applyHeaders(ResourceInfo resourceInfo, MssBaseRequest.RequestType requestType) {
        // The header list is read before any putHeader call, so Authorization, Date and Host are
        // not among the signed headers. Only the token is added to that list ahead of time.
        String currentTime = DateUtils.getGmtDate(MssCoreConfig.useSntpTime);
        MssSTSModel model = stsProvider.getCredentials();
        RequestWrapper request = new RequestWrapper(resourceInfo);
        List<Credentials> headers = request.getHeaders();
        headers.add(new Credentials("x-amz-security-token", model.token));
        String authorization = AwsSignatureBuilder.buildAuthorization(request, currentTime, headers, model.ak, model.sk);
        resourceInfo.putHeader("x-amz-security-token", model.token);
        resourceInfo.putHeader("Authorization", authorization);
        resourceInfo.putHeader("Date", currentTime);
        resourceInfo.putHeader("Host", HostUtils.getDefaultHost());
    }

    /**
     * Supplies the ak, sk and token for a signature. Each intercept or applyHeaders call asks it
     * once.
     */
    public interface StsModelProvider {
        MssSTSModel getCredentials();
    }
}
