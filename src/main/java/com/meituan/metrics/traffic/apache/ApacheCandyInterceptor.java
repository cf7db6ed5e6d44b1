/*
 * Apache HttpClient request interceptor that passes a request on to CandyHttpRequestInterceptor
 * only when privacy consent is granted and the request already carries at least one "mtgsig"
 * header. In every other case it returns at once and leaves the request untouched.
 */
package com.meituan.metrics.traffic.apache;

import android.support.annotation.Keep;

import com.meituan.android.common.mtguard.wtscore.plugin.sign.interceptors.CandyHttpRequestInterceptor;
import com.meituan.privacy.PrivacyUtil;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * apache版本的mtgsig总开关
 */
@Keep
public class ApacheCandyInterceptor implements HttpRequestInterceptor {

    public ApacheCandyInterceptor() {
    }

    @Override
    public void process(HttpRequest request, HttpContext httpContext) throws HttpException, IOException {
        if (!PrivacyUtil.isPrivacyGranted()) {
            return;
        }
        // Requests with no "mtgsig" header, or an empty set of them, go out without the extra
        // processing.
        final Header[] mtgSigres = request.getHeaders("mtgsig");
        if (mtgSigres == null || mtgSigres.length == 0) {
            return;
        }
        new CandyHttpRequestInterceptor().process(request, httpContext);
    }
}
