/*
 * Drives a TCP server and client over loopback by sending JSON actions to the "grocery.net"
 * handler, then checks the replies and the pushed events in order. Every call passes through
 * JsHandlerFactory with the fixed callback id "cb". Results given to the page's onCallback land in
 * replies, and results given to onEvent land in events, so the test reads both back with timed
 * polls. The client can connect only after the listen reply, because that reply holds the port.
 */
package com.meituan.android.grocery.das.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.util.Base64;

import com.dianping.titans.js.JsHandlerFactory;
import com.dianping.titans.js.g_2;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A web page runs a TCP server and a client through "grocery.net" (registered in the ServiceLoader
 * handler map) on the web-container stand-in; the MINA sockets talk over the loopback address.
 */
@RunWith(RobolectricTestRunner.class)
public class NetJsHandlerTest {
    /**
     * Filled from whatever thread answers; the blocking queue lets the test wait up to five
     * seconds per reply without fixed sleeps.
     */
    private final BlockingQueue<JSONObject> replies = new LinkedBlockingQueue<>();
    /**
     * Events come unasked and interleaved (accept, data, and close from both ends), so they are
     * kept apart from replies and searched by event().
     */
    private final BlockingQueue<JSONObject> events = new LinkedBlockingQueue<>();
    private final g_2 page = new g_2(RuntimeEnvironment.getApplication(), null, new g_2.Page() {
        @Override
        public void onCallback(String callbackId, JSONObject result) {
            replies.add(result);
        }

        @Override
        public void onEvent(JSONObject event) {
            events.add(event);
        }
    });

    /**
     * Replies all share one callback id, so each one is matched to its call only by order of
     * arrival. The JSON text doubles as the failure message when no reply comes.
     */
    private JSONObject call(String json) throws Exception {
        JsHandlerFactory.call(page, "grocery.net", new JSONObject(json), "cb");
        JSONObject reply = replies.poll(5, TimeUnit.SECONDS);
        assertNotNull(json, reply);
        return reply;
    }

    /**
     * Discards events until one whose action and type, joined by a slash, equal type; e.g. action
     * "server.grocery.socket" and type "accept" match "server.grocery.socket/accept". Skipped
     * events are gone for later searches and kept only in seen for the failure message.
     */
    private JSONObject event(String type) throws Exception {
        List<String> seen = new ArrayList<>();
        for (JSONObject e; (e = events.poll(5, TimeUnit.SECONDS)) != null; seen.add(e.toString())) {
            if (type.equals(e.optString("action") + "/" + e.optString("type"))) {
                return e;
            }
        }
        throw new AssertionError("no " + type + " in " + seen);
    }

    @Test
    public void pageListensConnectsWritesReceivesAndCloses() throws Exception {
        int server = call("{action:'server.create'}").getInt("id");
        // Port 0 lets the system pick a free port, which is then read back from addressInfo.
        JSONObject listening = call("{action:'server.listen', id:" + server + ", hostname:'127.0.0.1', port:0}");
        assertEquals("listening", listening.getString("type"));
        int port = listening.getJSONObject("addressInfo").getInt("port");

        int client = call("{action:'client.create'}").getInt("id");
        JSONObject connected = call("{action:'client.connect', id:" + client + ", hostname:'127.0.0.1', port:" + port + "}");
        assertEquals("connect", connected.getString("type"));
        assertEquals(port, connected.getJSONObject("remoteAddressInfo").getInt("port"));
        // The clientId here is the id the server-side socket uses in its own events.
        int accepted = event("server.grocery.socket/accept").getInt("clientId");

        // NO_WRAP keeps the Base64 text on one line so it fits inside the single-quoted JSON
        // value.
        String data = Base64.encodeToString("hello gms".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        assertEquals("success", call("{action:'client.write', id:" + client + ", data:'" + data + "'}").getString("status"));
        JSONObject received = event("client.grocery.socket/data");
        // The data event carries the accepted socket's id, which shows the bytes arrived at the
        // server end.
        assertEquals(accepted, received.getInt("id"));
        assertEquals("hello gms", new String(Base64.decode(received.getString("data"), Base64.DEFAULT), StandardCharsets.UTF_8));

        JsHandlerFactory.call(page, "grocery.net", new JSONObject("{action:'client.close', id:" + client + "}"), "cb");
        // Both closes arrive in either order, so close events are skipped until the client's own.
        while (event("client.grocery.socket/close").getInt("id") != client) {
            // the accepted side closes too
        }
        // Removal from NetSocket may lag the close event, so this polls for up to about one second
        // (100 × 10 ms).
        for (int i = 0; i < 100 && NetSocket.get(client) != null; i++) {
            Thread.sleep(10);
        }
        assertEquals(null, NetSocket.get(client));
        JsHandlerFactory.call(page, "grocery.net", new JSONObject("{action:'server.close', id:" + server + "}"), "cb");
        assertEquals(server, event("server.grocery.socket/close").getInt("id"));
        // A write to a closed, unregistered id must be answered with "fail" rather than left
        // unanswered.
        assertEquals("fail", call("{action:'client.write', id:" + client + ", data:''}").getString("status"));
    }
}
