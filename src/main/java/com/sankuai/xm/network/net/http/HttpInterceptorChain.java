/*
 * Holds one position in an interceptor list. proceed runs the interceptor at that position and
 * hands it a new chain for the next position, carrying the request to use.
 */
package com.sankuai.xm.network.net.http;

import com.sankuai.xm.network.net.NetCall;
import com.sankuai.xm.network.net.NetClient;
import com.sankuai.xm.network.net.NetRequest;
import com.sankuai.xm.network.net.NetResponse;

import java.util.List;

public class HttpInterceptorChain {

    private List<HttpInterceptor> interceptors;
    private NetClient client;
    private NetCall call;
    private int index;
    private NetRequest request;


    public HttpInterceptorChain(List<HttpInterceptor> interceptors,
                                NetClient client, NetCall call, NetRequest request, int index) {
        this.interceptors = interceptors;
        this.client = client;
        this.call = call;
        this.index = index;
        this.request = request;
    }

    public NetRequest getRequest() {
        return this.request;
    }


    /**
     * Each step builds a fresh chain instead of advancing this one, so a link can call proceed
     * more than once. Going past the end of the list throws, and a null entry yields a null
     * response.
     */
    public NetResponse proceed(NetRequest request) throws Exception {

        int size = interceptors.size();
        if (index >= size) {
            throw new IllegalArgumentException("http interceptors wrong index " + index + ", size " + size);
        }

        HttpInterceptor interceptor = interceptors.get(index);
        HttpInterceptorChain chain = new HttpInterceptorChain(interceptors,
                client, call, request, index + 1);

        return interceptor != null ? interceptor.intercept(chain) : null;
    }
}
