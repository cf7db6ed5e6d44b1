/*
 * Adds signing headers using an access key and secret key held in this object, either through the
 * interceptor chain or directly onto a ResourceInfo. For Venus it signs the encoded path with an
 * expiry time and adds Time and Authorization headers. For other types it signs the header-based
 * canonical string and adds Date, Host and Authorization headers.
 */
package com.meituan.android.mss.net.sign;

import android.net.Uri;

import com.meituan.android.mss.MssCoreConfig;
import com.meituan.android.mss.net.AwsSignatureBuilder;
import com.meituan.android.mss.net.Credentials;
import com.meituan.android.mss.net.MssBaseRequest;
import com.meituan.android.mss.net.RequestWrapper;
import com.meituan.android.mss.utils.DateUtils;
import com.meituan.android.mss.utils.HostUtils;
import com.meituan.android.mss.utils.LogUtils2;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;
import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.statictunnel.common.ResourceInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AkSkSigner implements RequestSigner {

    /**
     * AccessKey，S3SDK用于生成签名时使用
     */
    public final String accessKey;

    /**
     * SecretKey，S3SDK用于生成签名时使用
     */
    public final String secretKey;

    /**
     * Chooses the signing scheme. Both applyHeaders and intercept read this field, so the
     * requestType argument of applyHeaders has no effect.
     */
    public MssBaseRequest.RequestType requestType;

    public AkSkSigner(String accessKey, String secretKey) {
        this(accessKey, secretKey, MssBaseRequest.RequestType.S3Plus);
    }

    public AkSkSigner(String accessKey, String secretKey, MssBaseRequest.RequestType requestType) {
        this.accessKey = accessKey;
        this.secretKey = secretKey;
        this.requestType = requestType;
    }

    @Override
    public void applyHeaders(ResourceInfo request, MssBaseRequest.RequestType requestType) {
        for (Credentials header : buildAuthHeaders(new RequestWrapper(request), this.requestType)) {
            request.putHeader(header.getAccessKey(), header.getSecretKey());
        }
    }

    @Override
    public RawResponse intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder newRequestBuilder = request.newBuilder();

        // Headers are computed from the unmodified request, so the Date, Host and Authorization
        // headers being added are not signed as headers.
        for (Credentials header : buildAuthHeaders(new RequestWrapper(request), requestType)) {
            newRequestBuilder.addHeader(header.getAccessKey(), header.getSecretKey());
        }
        return chain.proceed(newRequestBuilder.build());
    }

    private List<Credentials> buildAuthHeaders(RequestWrapper request, MssBaseRequest.RequestType requestType) {
        List<Credentials> authHeaders = new ArrayList<>();
        String authorization;
        if (requestType == MssBaseRequest.RequestType.Venus) {
            String venusUrl = Uri.parse(request.getUrl()).getEncodedPath();
            // Expiry is the current time plus authExpireTime × 1000; for example, getTime 5000000
            // and authExpireTime 300 give "5300000". The signature and the Time header both use
            // this one string, so they must stay in step.
            String normTime = String.valueOf(DateUtils.getTime(MssCoreConfig.useSntpTime) + MssCoreConfig.authExpireTime * 1000);
            authorization = AwsSignatureBuilder.buildMwsAuthorization(normTime, venusUrl, secretKey, accessKey);
            authHeaders.add(new Credentials("Time", normTime));
        } else {
            String date = DateUtils.getGmtDate(MssCoreConfig.useSntpTime);
            // accessKey fills the secretId slot, which goes before the colon, and secretKey is the
            // HMAC key. Host comes from HostUtils.getDefaultHost, not from the request URL.
            authorization = AwsSignatureBuilder.buildAuthorization(request, date, request.getHeaders(), accessKey, secretKey);
            authHeaders.add(new Credentials("Date", date));
            authHeaders.add(new Credentials("Host", HostUtils.getDefaultHost()));
        }

        LogUtils2.debugLog("mss_android", "AkSkCredentialProvider authorization = " + authorization);
        authHeaders.add(new Credentials("Authorization", authorization));

        return authHeaders;
    }
}
