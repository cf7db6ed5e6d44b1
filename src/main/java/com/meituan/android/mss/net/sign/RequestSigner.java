/*
 * Contract for signers that act as an Interceptor on outgoing retrofit2 requests and can also
 * write signing headers onto a ResourceInfo for a given request type.
 */
package com.meituan.android.mss.net.sign;

import com.meituan.android.mss.net.MssBaseRequest;
import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.statictunnel.common.ResourceInfo;

public interface RequestSigner extends Interceptor {

    /**
     * 为资源请求写入签名相关的请求头
     *
     * @param resourceInfo :要对那个URL 资源进行签名
     * @param requestType  :对哪种接口的资源进行签名
     */
    void applyHeaders(ResourceInfo resourceInfo, MssBaseRequest.RequestType requestType);
}
