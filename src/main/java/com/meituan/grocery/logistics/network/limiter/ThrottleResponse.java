/*
 * Builds the synthetic response the limiter returns instead of calling the network, so callers get
 * a normal HTTP reply rather than an exception.
 */
package com.meituan.grocery.logistics.network.limiter;

import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

public final class ThrottleResponse {

    private static final String THROTTLE_BODY = "{\n" +
            "\"code\": 14,\n" +
            "\"msg\": \"请求频繁，请稍等再试\",\n" +
            "\"message\": \"请求频繁，请稍等再试\"\n" +
            "}";

    private ThrottleResponse() {
    }

    /**
     * 构造一个伪造的 200 响应，body 为固定 JSON。
     */
    public static RawResponse build(String url) {
        // The status is 200, so callers can tell a throttled call apart only by the code and
        // message fields in the JSON body. The request's url is set on the response.
        return new RawResponse.Builder()
                .code(HttpURLConnection.HTTP_OK)
                .url(url)
                .body(new ResponseBody() {
                    @Override
                    public long contentLength() {
                        // The length is counted in UTF-8 bytes rather than chars so that it
                        // matches what source streams, because the message contains multi-byte
                        // characters.
                        return THROTTLE_BODY.getBytes(StandardCharsets.UTF_8).length;
                    }

                    @Override
                    public InputStream source() {
                        return new ByteArrayInputStream(THROTTLE_BODY.getBytes(StandardCharsets.UTF_8));
                    }

                    @Override
                    public String contentType() {
                        return "application/json;charset=UTF-8";
                    }
                })
                .build();
    }
}
