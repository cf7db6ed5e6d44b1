/*
 * Builds the web container from the app's router the way a link would, reaches the page inside the
 * fragment by reflection, then drives every bridge call through page.call and reads the replies
 * back from the page's callback list, filtered by callback id. The order matters: init must come
 * before start, the tunnel listener must be registered before start so that it sees each state
 * change, and the tag and alias must be bound before the server pushes to them.
 */
package com.dianping.sdk.pike.knb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dianping.sdk.pike.PikeClient;
import com.dianping.sdk.pike.message.PikeSendMessage;
import com.google.gson.JsonParser;
import com.meituan.grocery.logistics.initializer.XmsInitializer;
import com.meituan.grocery.logistics.route.RouterHelper;
import com.meituan.grocery.logistics.web.container.WebActivity;
import com.meituan.grocery.logistics.web.container.WebFragment;
import com.sankuai.meituan.android.knb.KnbPage;

import localserver.LocalServer;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * A web page in the app's WebActivity calls the pike.* handlers through the web container; they reach the Pike
 * bridge (KnbPikeAdapter), and what the Pike server (the local server's /pike/deliver) pushes reaches the page.
 */
@RunWith(RobolectricTestRunner.class)
public class PikeBridgeJobsTest {
    /**
     * Set only inside the test, once the activity is built; answers and call dereference it, so
     * neither may run before that assignment.
     */
    private KnbPage page;

    /** The page's answers for one callback id, oldest first. */
    private List<JSONObject> answers(String callbackId) {
        // Idling the main looper first runs any bridge replies posted to it, so they are in the
        // list before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject result : page.callbacks()) {
            if (callbackId.equals(result.optString("callbackId"))) {
                out.add(result);
            }
        }
        return out;
    }

    private JSONObject call(String method, String args, String callbackId) throws Exception {
        page.call(method, new JSONObject(args), callbackId);
        List<JSONObject> out = answers(callbackId);
        // Only the newest reply is returned; if the call produced none, get(-1) throws, and the
        // test fails at the call that went unanswered.
        return out.get(out.size() - 1);
    }

    private static int push(String target, String text) throws Exception {
        String answer = new OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(LocalServer.get().baseUrl() + "pike/deliver?bizId=gms-web&target=" + target)
                .post(RequestBody.create(MediaType.parse("text/plain"), text)).build()).execute().body().string();
        return JsonParser.parseString(answer).getAsJsonObject().get("delivered").getAsInt();
    }

    @Test
    public void aPageInitsStartsSendsAndGetsPushedMessages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        XmsInitializer.init(app);
        RouterHelper.openUrl(app, "https://h5.example.com/dispatch");
        // Idling runs whatever openUrl posted to the main thread, so the started intent is
        // recorded before the shadow application is asked for it.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebFragment fragment = (WebFragment) activity.getSupportFragmentManager().getFragments().get(0);
        Field a = com.sankuai.meituan.android.knb.KNBWebFragment.class.getDeclaredField("a");
        // The field is read through reflection; setAccessible lets the read work whatever the
        // field's visibility, and the cast below fails unless it holds a KnbPage.
        a.setAccessible(true);
        page = (KnbPage) a.get(fragment);

        // A start before the init is refused.
        assertEquals("init client first", call("pike.startClient", "{bzId:'gms-web'}", "s0").getString("errMsg"));

        // The i1 callback id stays the page's channel after init: messages the server pushes later
        // arrive as further answers under i1.
        assertEquals("success", call("pike.initClient", "{bzId:'gms-web',appKey:'k-1',extra:{token:'t-9'}}", "i1")
                .getString("status"));
        // Registered before start so that the tunnel's change to ready is recorded; call() already
        // returned one answer for r1 at registration, hence index 1 below.
        call("pike.addTunnelStateListener", "{bzId:'gms-web'}", "r1");
        assertEquals("success", call("pike.startClient", "{bzId:'gms-web'}", "s1").getString("status"));
        assertTrue(answers("r1").get(1).getBoolean("isReady"));
        assertTrue(call("pike.getTunnelState", "{bzId:'gms-web'}", "g1").getBoolean("isReady"));
        // authenticate hands back the extra object given to initClient, so the token set under i1
        // comes back here.
        assertEquals("t-9", call("pike.authenticate", "{bzId:'gms-web'}", "a1").getJSONObject("extra")
                .getString("token"));
        // This tag and the alias below are the push targets used later; wave-4 is never bound, so
        // its push delivers to no one.
        call("pike.bindTag", "{bzId:'gms-web',tag:'wave-3'}", "b1");
        call("pike.addAlias", "{bzId:'gms-web',alias:'picker-17'}", "b2");

        // A send without its business is refused; two sends go up in order.
        assertEquals("bzId is null or empty", call("pike.sendMessage", "{content:'x'}", "m0").getString("errMsg"));
        call("pike.sendMessage", "{bzId:'gms-web',topic:'wave-3',content:'picked 12'}", "m1");
        assertEquals("success", call("pike.sendMessage", "{bzId:'gms-web',topic:'wave-3',content:'picked 13'}", "m2")
                .getString("status"));
        List<PikeSendMessage> sent = PikeClient.getSentMessages();
        assertEquals("picked 12", new String(sent.get(sent.size() - 2).getContent()));
        assertEquals("picked 13", new String(sent.get(sent.size() - 1).getContent()));

        // The server pushes to the tag and to the alias: both reach the page on its init call.
        assertEquals(1, push("wave-3", "wave 3 closed"));
        assertEquals(1, push("picker-17", "go to dock 2"));
        assertEquals(0, push("wave-4", "not bound"));
        // Pushes reach the page at no fixed time, so the page is polled for up to 30 s until i1
        // holds three answers: the init reply plus one per delivered push.
        long deadline = System.currentTimeMillis() + 30_000;
        while (answers("i1").size() < 3 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        List<JSONObject> pushed = answers("i1");
        assertEquals(3, pushed.size());
        // Pushed answers carry the status action, unlike the success status of the init reply at
        // index 0.
        assertEquals("action", pushed.get(1).getString("status"));
        assertEquals("wave 3 closed", pushed.get(1).getJSONArray("messageList").getJSONObject(0).getString("content"));
        assertEquals("go to dock 2", pushed.get(2).getJSONArray("messageList").getJSONObject(0).getString("content"));

        call("pike.stopClient", "{bzId:'gms-web'}", "s2");
        // Stopping the client gives the listener a third answer that reports the tunnel as no
        // longer ready.
        assertFalse(answers("r1").get(2).getBoolean("isReady"));
    }
}
