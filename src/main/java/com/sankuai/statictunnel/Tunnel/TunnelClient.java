/*
 * Contract between the tunnel and an HTTP engine: configure once, then run downloads as Response2
 * or POST/PUT requests as OkHttp Responses.
 */
package com.sankuai.statictunnel.Tunnel;

import com.sankuai.statictunnel.common.ResourceInfo;
import com.sankuai.statictunnel.download.DownloadRequest;
import com.sankuai.statictunnel.download.Response2;

import java.io.IOException;

import okhttp3.RequestBody;
import okhttp3.Response;

public interface TunnelClient {


    void configure(TunnelConfig config);


    Response2 execute2(DownloadRequest request, ResourceInfo resourceInfo) throws IOException;
    /**
     * 执行带请求体的请求（POST或PUT）
     */
    Response executeRequest(ResourceInfo resourceInfo, RequestBody requestBody) throws IOException;

    /**
     * cancel aborts a running download and forgets it; remove only forgets it.
     */
    void cancel(DownloadRequest request);
    void remove(DownloadRequest request);
}
