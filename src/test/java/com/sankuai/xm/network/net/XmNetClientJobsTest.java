/*
 * Tests HttpClient and SharkClient against LocalServer's echo endpoints, each with the same TOKEN
 * interceptor. Its request hook adds a header the server records, and its response hook appends a
 * newline to the result. Calls go through newCall and either executeSync, or execute with a
 * callback whose answers land in a queue. The echo sends method, body and the query code back as
 * JSON, so the assertions check both what was sent and what the hooks changed.
 */
package com.sankuai.xm.network.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sankuai.xm.network.net.config.NetConfig;
import com.sankuai.xm.network.net.http.HttpClient;
import com.sankuai.xm.network.net.shark.SharkClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

/** The IM network clients (plain HTTP and Shark) with their interceptors, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class XmNetClientJobsTest {

    /** Adds a token header to each request and marks each response it sees. */
    private static final NetClient.NetInterceptor TOKEN = new NetClient.NetInterceptor() {
        @Override
        public NetRequest interceptRequest(NetRequest request) {
            // The hook changes the request in place and returns it; the server's record of the
            // last request shows the header.
            request.getHeaders().put("X-Im-Token", "t-42");
            return request;
        }

        @Override
        public NetResponse interceptResponse(NetRequest request, NetResponse response) {
            // The appended newline lets tests tell the response hook ran, and JSONObject parsing
            // still accepts the trailing whitespace.
            response.setResult(response.getResult() + "\n");
            return response;
        }
    };

    private static NetRequest request(int method, String path, String body) {
        NetRequest request = new NetRequest();
        // Drops the path's leading slash before appending it to baseUrl().
        request.setUrl(LocalServer.get().baseUrl() + path.substring(1));
        request.setMethod(method);
        request.setBody(body);
        return request;
    }

    @Test
    public void httpCallsRunThroughTheInterceptorsSyncAndAsync() throws Exception {
        HttpClient client = new HttpClient();
        client.init(RuntimeEnvironment.getApplication(), new NetConfig());
        client.addInterceptor(TOKEN);

        // Method 1 goes out as POST, as the echoed data shows, and the query's code=3 comes back
        // as the JSON code.
        NetResponse response = client.newCall(request(1, "/localserver/echo/send?code=3", "{\"text\":\"hi\"}")).executeSync();
        assertEquals(200, response.getStatusCode());
        assertTrue(response.getResult().endsWith("\n"));
        JSONObject echo = new JSONObject(response.getResult());
        assertEquals(3, echo.getInt("code"));
        assertEquals("POST", echo.getJSONObject("data").getString("method"));
        assertEquals("{\"text\":\"hi\"}", echo.getJSONObject("data").getString("body"));
        assertEquals("t-42", LocalServer.get().lastRequest("/localserver/echo/send").header("X-Im-Token"));

        // Capacity 2 holds the two async answers. Success and failure both go into one queue and
        // are told apart by type.
        final BlockingQueue<Object> answers = new ArrayBlockingQueue<>(2);
        NetClient.NetCallback callback = new NetClient.NetCallback() {
            @Override
            public void onSuccess(NetResponse r) {
                answers.add(r);
            }

            @Override
            public void onFailure(NetRequest r, Throwable error) {
                answers.add(error);
            }
        };
        // status=404 makes the echo answer 404, which still arrives through onSuccess as a
        // response. Each poll waits up to 20 s.
        client.newCall(request(3, "/localserver/echo/gone?status=404", null)).execute(callback);
        assertEquals(404, ((NetResponse) answers.poll(20, TimeUnit.SECONDS)).getStatusCode());
        // a method other than GET/POST/PUT/DELETE is refused
        client.newCall(request(7, "/localserver/echo/odd", null)).execute(callback);
        assertTrue(answers.poll(20, TimeUnit.SECONDS) instanceof IllegalArgumentException);
    }

    @Test
    public void sharkCallsCarryTheBodyThroughTheInterceptors() throws Exception {
        LocalServer.get();
        SharkClient client = new SharkClient();
        // Before init, newCall gives null rather than a call.
        assertEquals(null, client.newCall(request(0, "/localserver/echo/early", null)));
        NetConfig config = new NetConfig();
        // connectTimeout is set before init, which is handed this config.
        config.connectTimeout = 5000;
        client.init(RuntimeEnvironment.getApplication(), config);
        client.addInterceptor(TOKEN);

        // Method 2 goes out as PUT.
        NetResponse response = client.newCall(request(2, "/localserver/echo/put", "{\"n\":1}")).executeSync();
        assertEquals(200, response.getStatusCode());
        JSONObject data = new JSONObject(response.getResult()).getJSONObject("data");
        assertEquals("PUT", data.getString("method"));
        assertEquals("{\"n\":1}", data.getString("body"));
        assertEquals("t-42", LocalServer.get().lastRequest("/localserver/echo/put").header("X-Im-Token"));
        // The newline check runs last and reports a named failure if the response hook did not
        // run.
        if (!response.getResult().endsWith("\n")) {
            fail("the response hook did not run");
        }
    }
}
