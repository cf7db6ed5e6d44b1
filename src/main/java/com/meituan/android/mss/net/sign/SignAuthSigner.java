/*
 * Adds the same signing headers as AkSkSigner but holds no secret. It builds the same canonical
 * strings and passes them to a SignUtils.Signer made from a SignatureRequester and a key id; the
 * signer's result becomes the Authorization value. Venus requests get Time and Authorization
 * headers; other types get Date and Authorization, with no Host header. Headers are added through
 * the interceptor chain or onto a ResourceInfo.
 */
package com.meituan.android.mss.net.sign;

import android.net.Uri;

import com.meituan.android.mss.MssCoreConfig;
import com.meituan.android.mss.SignatureRequester;
import com.meituan.android.mss.net.AwsSignatureBuilder;
import com.meituan.android.mss.net.Credentials;
import com.meituan.android.mss.net.MssBaseRequest;
import com.meituan.android.mss.net.RequestWrapper;
import com.meituan.android.mss.utils.DateUtils;
import com.meituan.android.mss.utils.LogUtils2;
import com.meituan.android.mss.utils.SignUtils;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;
import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.statictunnel.common.ResourceInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SignAuthSigner implements RequestSigner {

    /**
     * Produces the complete Authorization value; buildAuthHeaders adds no prefix or key id around
     * it.
     */
    private SignUtils.Signer credentials;

    private String keyId;

    public MssBaseRequest.RequestType requestType;

    public SignAuthSigner(String keyId, SignatureRequester signatureRequester) {
        this(keyId,signatureRequester,MssBaseRequest.RequestType.S3Plus);
    }

    /**
     * The key id is used only here, to create the signer; the requestType given here is what both
     * signing paths use.
     */
    public SignAuthSigner(String keyId, SignatureRequester signatureRequester,MssBaseRequest.RequestType requestType) {
        credentials = SignUtils.createSigner(signatureRequester,keyId);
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

        for (Credentials header : buildAuthHeaders(new RequestWrapper(request), requestType)) {
            newRequestBuilder.addHeader(header.getAccessKey(), header.getSecretKey());
        }
        return chain.proceed(newRequestBuilder.build());
    }

    private List<Credentials> buildAuthHeaders(RequestWrapper request, MssBaseRequest.RequestType requestType) {
        List<Credentials> authHeaders = new ArrayList<>();
        String stringToSign;
        if (requestType == MssBaseRequest.RequestType.Venus) {
            String venusUrl = Uri.parse(request.getUrl()).getEncodedPath();
            // Same expiry rule as AkSkSigner: the current time plus authExpireTime × 1000. The
            // same string goes into both the signed text and the Time header.
            String normTime = String.valueOf(DateUtils.getTime(MssCoreConfig.useSntpTime) + MssCoreConfig.authExpireTime * 1000);
            stringToSign = AwsSignatureBuilder.buildVenusStringToSign(normTime, venusUrl);
            authHeaders.add(new Credentials("Time", normTime));
        } else {
            String date = DateUtils.getGmtDate(MssCoreConfig.useSntpTime);
            // A missing Content-MD5 is signed as an empty line. The date is signed as its own
            // line, and the same value is then sent as the Date header.
            stringToSign = AwsSignatureBuilder.buildStringToSign(request.getMethod(), request.getHeader("Content-MD5") == null ? ""
                    : request.getHeader("Content-MD5"), request.getContentType(), date, request.getUrl(), request.getHeaders());
            authHeaders.add(new Credentials("Date", date));
        }
        LogUtils2.log("SignAuthProvider", "stringToSign = " + stringToSign);
        // The signer's return value is used unchanged as the Authorization header.
        String authorization = credentials.sign(stringToSign);

        LogUtils2.debugLog("mss_android", "authorization = " + authorization);

        authHeaders.add(new Credentials("Authorization", authorization));
        return authHeaders;
    }
}
