// Stand-in for the IM SDK's network module (outside code): makes an HTTP request for a URL.
package com.sankuai.xm.network.http;

import java.io.IOException;

public class HttpFactory {
    public static HttpRequest createRequest(String url) throws IOException {
        return new HttpRequest(url);
    }
}
