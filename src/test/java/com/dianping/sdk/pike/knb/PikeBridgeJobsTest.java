package com.dianping.sdk.pike.knb;

import static org.junit.Assert.assertEquals;

import com.dianping.sdk.pike.PikeClient;
import com.dianping.sdk.pike.message.PikeSendMessage;
import com.dianping.titans.js.jshandler.BaseJsHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** E-18: the Pike bridge, called as the web container's pike.* handlers call it; the Pike server is the stand-in's deliver(). */
@RunWith(RobolectricTestRunner.class)
public class PikeBridgeJobsTest {

    /** A page's handler: keeps what the bridge answers it. */
    private static class Page extends BaseJsHandler {
        final List<JSONObject> answers = new ArrayList<>();

        @Override
        public void exec() {
        }

        @Override
        public void jsCallback(JSONObject result) {
            super.jsCallback(result);
            answers.add(result);
        }

        @Override
        public void jsCallbackError(int code, String msg) {
            try {
                answers.add(new JSONObject().put("status", "fail").put("errMsg", msg));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }

        String last(String key) {
            return answers.get(answers.size() - 1).optString(key);
        }
    }

    @Test
    public void pushedMessagesReachThePage() throws Exception {
        KnbPikeAdapter bridge = KnbPikeAdapter.getInstance();
        Page page = new Page();
        bridge.startClient("gms", page);
        assertEquals("init client first", page.last("errMsg"));

        bridge.initClient(RuntimeEnvironment.getApplication(), "gms", "app-key", new JSONObject("{\"token\":\"t-1\"}"), page);
        Page readiness = new Page();
        bridge.registerReadyListener("gms", readiness);
        bridge.startClient("gms", page);
        assertEquals("true", readiness.last("isReady"));
        bridge.subscribe("gms", "orders", page);
        assertEquals("success", page.last("status"));

        assertEquals(1, PikeClient.deliver("gms", "orders", "order 42 ready".getBytes()));
        JSONObject pushed = page.answers.get(page.answers.size() - 1);
        assertEquals("action", pushed.getString("status"));
        assertEquals("order 42 ready", pushed.getJSONArray("messageList").getJSONObject(0).getString("content"));
        assertEquals(0, PikeClient.deliver("gms", "stock", "not subscribed".getBytes()));

        bridge.sendMessage("gms", "orders", "ack 42", page);
        List<PikeSendMessage> sent = PikeClient.getSentMessages();
        assertEquals("ack 42", new String(sent.get(sent.size() - 1).getContent()));
        bridge.getAuthExtra("gms", page);
        assertEquals("t-1", page.answers.get(page.answers.size() - 1).getJSONObject("extra").getString("token"));

        bridge.stopClient("gms", page);
        assertEquals("false", readiness.last("isReady"));
    }
}
