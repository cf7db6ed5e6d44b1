/*
 * Attaches a client id and a token to Venus resource requests and points them at the Venus base
 * URL plus "/new"; other request types are left unchanged.
 */
package com.meituan.android.mss.net.sign;

import com.meituan.android.mss.net.MssBaseRequest;
import com.meituan.android.mss.utils.HostUtils;
import com.sankuai.meituan.retrofit2.raw.RawResponse;
import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.statictunnel.common.ResourceInfo;

import java.io.IOException;

public class TokenSigner implements RequestSigner {

    public final String clientId;

    public final String token;

    public TokenSigner(String clientId, String token) {
        this.clientId = clientId;
        this.token = token;
    }

    @Override
    public void applyHeaders(ResourceInfo resourceInfo, MssBaseRequest.RequestType requestType) {
        if (requestType != MssBaseRequest.RequestType.Venus) {
            return;
        }
        // Replaces the whole URL rather than extending it, so any path or query it had is dropped.
        resourceInfo.url = HostUtils.getBaseUrl(MssBaseRequest.RequestType.Venus) + "/new";
        resourceInfo.putHeader("client-id", clientId);
        resourceInfo.putHeader("token", token);
    }

    @Override
    public RawResponse intercept(Interceptor.Chain chain) throws IOException {
        return null;
    }
}
