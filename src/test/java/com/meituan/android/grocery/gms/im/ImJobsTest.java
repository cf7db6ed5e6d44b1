/*
 * Robolectric tests of the IM set-up that the app's init installs, checked from the IM client side
 * and from pages. Before each test the app is initialised and the IM client connects as uid 42,
 * the sender expected on every message the app sends. Received chat messages become notifications
 * whose taps route back into the app, type 157 data messages become chat text, the dxsdk JS
 * handlers register pages for events and send messages, the push token is reported to the local
 * server, and the chat route opens a session page that shows and sends messages.
 */
package com.meituan.android.grocery.gms.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.titans.js.JsHandlerFactory;
import com.dianping.titans.js.g_2;
import com.meituan.android.grocery.gms.splash.WelcomeActivity;
import com.dianping.base.push.pushservice.PushManager;
import com.google.gson.JsonObject;
import com.meituan.grocery.logistics.base.service.account.LogisticsAccountInterface;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.initializer.XmsInitializer;
import com.meituan.grocery.logistics.push.token.PushTokenReporter;
import com.meituan.grocery.logistics.route.RouterHelper;
import com.sankuai.xm.imui.common.panel.SendPanel;
import com.sankuai.xm.imui.common.panel.plugin.EditorPlugin;
import com.sankuai.xm.imui.session.SessionActivity;
import com.sankuai.xm.MessageCenter;
import com.sankuai.xm.coredata.bean.DataMessage;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.message.bean.Message2;
import com.sankuai.xm.im.message.bean.ReceivedMessage;
import com.sankuai.xm.im.session.SessionId;
import com.sankuai.xm.ui.IMUIManager;
import com.sankuai.xm.ui.entity.UIInfo;

import localserver.LocalServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The IM set-up the app's full init runs (IMInitializer), as the IM server reaches it. */
@RunWith(RobolectricTestRunner.class)
public class ImJobsTest {
    private Application app;

    @BeforeClass
    public static void pointTheAppAtTheLocalServer() {
        // Points the app at the loopback address before any test inits it.
        System.setProperty(LocalServer.SETTING, "127.0.0.1");
    }

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        XmsInitializer.init(app);
        // uid 42 is the fromUid that the sent messages below carry.
        IMClient.getInstance().connect(42, "im-token");
    }

    /**
     * Builds a received message of one chat; its uuid is made from the chat id and the text's
     * length, so in chat 7 both hello and again give u-7-5.
     */
    private static ReceivedMessage message(long chatId, short channel, int status, String text) {
        ReceivedMessage message = new ReceivedMessage();
        message.uuid = "u-" + chatId + "-" + text.length();
        message.chatId = chatId;
        message.category = 1;
        message.channel = channel;
        message.msgStatus = status;
        message.msgType = 1;
        message.content = text;
        return message;
    }

    // A pending chat message of the app's channel becomes a notification; its tap opens the chat page
    @Test
    public void aNewChatMessageIsNotifiedAndItsTapOpensTheChatPage() {
        assertTrue(IMUIManager.getInstance().isInitialized());
        // Gives chat 7 on the app's channel the name Dock 3, which the notification shows as its
        // title.
        IMUIManager.getInstance().putUIInfo(IMManager.CHANNEL_ID, 7, 1, new UIInfo("Dock 3", "inbound"));
        // A status 3 message on the app's channel and a status 7 one on channel 5 both leave no
        // notification.
        IMClient.getInstance().receive(Collections.singletonList(message(7, IMManager.CHANNEL_ID, 3, "read")), false);
        IMClient.getInstance().receive(Collections.singletonList(message(8, (short) 5, 7, "other line")), false);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        // Only this status 7 message on the app's channel is notified.
        IMClient.getInstance().receive(Collections.singletonList(message(7, IMManager.CHANNEL_ID, 7, "pallet 3 ready")), false);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Dock 3", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("pallet 3 ready", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The tap's saved intent is broadcast; the receiver starts WelcomeActivity carrying the
        // chat route, where uid%3D7 is the encoded uid=7.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        app.sendBroadcast(tap);
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), opened.getComponent().getClassName());
        // The assertion message is the whole intent URI.
        assertTrue(opened.toUri(0), opened.toUri(0).contains("uid%3D7"));
    }

    // A public-account message's notification names its chat by the category (3) that the chat route reads back
    @Test
    public void aPublicAccountMessageIsNotifiedUnderItsCategory() {
        ReceivedMessage pub = message(21, IMManager.CHANNEL_ID, 7, "wave 2 released");
        // A chat of category 3 puts sessionType 3 in its notification's url extra.
        pub.category = 3;
        pub.pubCategory = 1;
        IMClient.getInstance().receive(Collections.singletonList(pub), false);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        String url = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent().getStringExtra("url");
        assertEquals("3", android.net.Uri.parse(url).getQueryParameter("sessionType"));
    }

    // A data message of type 157 is sent as chat text (sts one later); one without its channel is not
    @Test
    public void aCustomDataMessageIsSentAsChatText() {
        // Only the first data message is sent: the second lacks a channel and the third has type
        // 12.
        String good = "{\"chatId\":9,\"sts\":1000,\"channel\":1046,\"messageText\":\"recount bin 4\"}";
        String noChannel = "{\"chatId\":9,\"sts\":2000,\"messageText\":\"lost\"}";
        List<DataMessage> batch = new ArrayList<>();
        batch.add(new DataMessage(157, good.getBytes(StandardCharsets.UTF_8)));
        batch.add(new DataMessage(157, noChannel.getBytes(StandardCharsets.UTF_8)));
        batch.add(new DataMessage(12, good.getBytes(StandardCharsets.UTF_8)));
        MessageCenter.getInstance().receiveData(batch, false);

        // The sent message is read from session 9 with channel 0.
        List<Message2> sent = IMClient.getInstance().getSessionMessages(new SessionId(9, (short) 0));
        assertEquals(1, sent.size());
        assertEquals("recount bin 4", sent.get(0).content);
        // The sent message's sts is the given 1000 plus one.
        assertEquals(1001, sent.get(0).getSts());
        assertEquals(1046, sent.get(0).getChannel());
        assertEquals(42, sent.get(0).getFromUid());
    }

    // The app registers the bridge; a page asks for IM events and gets them until it unregisters; send
    // results reach the pages that asked for them
    @Test
    public void aPageRegistersForMessageEventsAndUnregisters() throws Exception {
        Map<String, JSONObject> results = new HashMap<>();
        List<JSONObject> events = new ArrayList<>();
        // The page records each callback result under its callback id and each pushed event in
        // order.
        g_2 page = new g_2(app, null, new g_2.Page() {
            @Override
            public void onCallback(String callbackId, JSONObject result) {
                results.put(callbackId, result);
            }

            @Override
            public void onEvent(JSONObject event) {
                events.add(event);
            }
        });
        // org.json's parser accepts unquoted keys and single-quoted strings.
        String args = "{name:'dxsdk.messages', appKey:'wms'}";
        JsHandlerFactory.call(page, "dxsdk.registerDXSDKEvent", new JSONObject(args), "r1");
        assertEquals("success", results.get("r1").getString("status"));
        // Registering the same name again fails with 10002, and an unknown name fails with 10001.
        JsHandlerFactory.call(page, "dxsdk.registerDXSDKEvent", new JSONObject(args), "r2");
        assertEquals(10002, results.get("r2").getInt("errorCode"));
        JsHandlerFactory.call(page, "dxsdk.registerDXSDKEvent", new JSONObject("{name:'dxsdk.nothing'}"), "r3");
        assertEquals(10001, results.get("r3").getInt("errorCode"));

        // A received message now reaches the page as a dxsdk.messages event.
        IMClient.getInstance().receive(Collections.singletonList(message(7, IMManager.CHANNEL_ID, 3, "hello")), false);
        assertTrue(events.size() >= 1);
        assertEquals("dxsdk.messages", events.get(0).getString("name"));
        assertEquals("hello", events.get(0).getJSONObject("data").getJSONArray("messages").getJSONObject(0).getString("content"));

        // After unregistering, received messages send no event, and a second unregister fails with
        // 10001.
        JsHandlerFactory.call(page, "dxsdk.unregisterDXSDKEvent", new JSONObject(args), "u1");
        assertEquals("success", results.get("u1").getString("status"));
        events.clear();
        IMClient.getInstance().receive(Collections.singletonList(message(7, IMManager.CHANNEL_ID, 3, "again")), false);
        assertEquals(0, events.size());
        JsHandlerFactory.call(page, "dxsdk.unregisterDXSDKEvent", new JSONObject(args), "u2");
        assertEquals(10001, results.get("u2").getInt("errorCode"));

        // a page that hears send results sends a text in chat 7
        JsHandlerFactory.call(page, "dxsdk.registerDXSDKEvent", new JSONObject("{name:'dxsdk.messagesStatusChange'}"), "r4");
        JsHandlerFactory.call(page, "dxsdk.sendMessage",
                new JSONObject("{chatId:7, sessionType:'user', channel:1046, type:1, content:'on my way'}"), "s1");
        // The send's result carries the message, and the last event is its status change, sent
        // from uid 42.
        assertEquals("on my way", results.get("s1").getJSONObject("message").getString("content"));
        JSONObject status = events.get(events.size() - 1);
        assertEquals("dxsdk.messagesStatusChange", status.getString("name"));
        assertEquals(42, status.getJSONObject("data").getJSONArray("messages").getJSONObject(0).getLong("fromUid"));
        // A send with type 2 and no sessionType or channel fails with 10001.
        JsHandlerFactory.call(page, "dxsdk.sendMessage", new JSONObject("{chatId:7, type:2, content:'x'}"), "s2");
        assertEquals(10001, results.get("s2").getInt("errorCode"));
    }

    // The push token of a signed-in merchant account goes to the push server as its epassportId, and the IM UI
    // SDK gets it too
    @Test
    public void thePushTokenIsReportedForTheSignedInAccount() throws Exception {
        LocalServer server = LocalServer.get();
        String path = "/api/m/announcement/uploadPushToken";
        // Injects an account proxy that answers only the listed methods; any other returns null,
        // which throws NullPointerException for a primitive return type.
        ServiceLoaderUtil.injectAccount((LogisticsAccountInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{LogisticsAccountInterface.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getToken": return "tk-7";
                        case "getAccountId": return "acct-1001";
                        case "getAccountType": return "epassport";
                        case "isLogin": return true;
                        case "getUserId": return 1001L;
                        case "getUserIdString": return "1001";
                        default: return null;
                    }
                }));
        PushManager.connect(app);
        // The token is read after connect and must be non-null.
        String token = PushManager.getToken(app);
        assertNotNull(token);
        PushTokenReporter.reportToken();
        // Waits up to 100 rounds of 25 ms, 2.5 s, for the upload, then 100 ms more.
        for (int i = 0; i < 100 && server.requestCount(path) == 0; i++) {
            Thread.sleep(25);
        }
        Thread.sleep(100);
        // The report is stored under the user id 1001; its appName is the app's package and no mis
        // value is sent.
        JsonObject report = (JsonObject) server.store().get("push/token/1001");
        assertEquals(token, report.get("pushtoken").getAsString());
        assertEquals("com.meituan.android.grocery.gms", report.get("appName").getAsString());
        assertTrue(!report.has("mis") || report.get("mis").isJsonNull());
        // The IM UI gets the same token.
        assertEquals(token, IMUIManager.getInstance().getPushToken());
    }

    // The app's route opens the chat page of a session: its messages as bubbles, the app's send bar, and a text
    // typed there is sent in the session
    @Test
    public void theChatRouteOpensTheSessionPageWhichShowsAndSendsMessages() {
        // A message in chat 17 is received first so the page has one bubble to show.
        IMClient.getInstance().receive(Collections.singletonList(message(17, IMManager.CHANNEL_ID, 3, "dock 3 ready?")), false);
        RouterHelper.openUrl(app, "/im/session?chatId=17&channel=1046&peerAppId=66&sessionType=1");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SessionActivity.class.getName(), opened.getComponent().getClassName());
        SessionActivity page = Robolectric.buildActivity(SessionActivity.class, opened).setup().get();
        // The page uses the app's IMSessionFragment.
        assertTrue(page.getSessionFragment() instanceof com.meituan.android.grocery.gms.im.page.session.IMSessionFragment);

        List<String> bubbles = bubbleTexts(page);
        assertEquals("[dock 3 ready?]", bubbles.toString());
        SendPanel panel = page.getSessionFragment().getSendPanel();
        View send = panel.findViewById(com.meituan.android.grocery.gms.R.id.send_plugin);
        View extra = panel.findViewById(com.meituan.android.grocery.gms.R.id.extra_plugin);
        // The send button starts hidden.
        assertEquals(View.GONE, send.getVisibility());
        // typing shows the send button in place of the extra button (the app's panel adapter)
        EditorPlugin editor = (EditorPlugin) panel.findViewById(com.meituan.android.grocery.gms.R.id.editor_plugin);
        editor.getEditText().setText("yes, gate 2");
        assertEquals(View.VISIBLE, send.getVisibility());
        assertEquals(View.GONE, extra.getVisibility());
        // Sending adds the typed text as a second bubble.
        send.performClick();
        assertEquals("[dock 3 ready?, yes, gate 2]", bubbleTexts(page).toString());
        // Index 1 is the sent message, after the received one at index 0, in session 17 with
        // channel 1.
        Message2 sent = IMClient.getInstance().getSessionMessages(new SessionId(17, (short) 1)).get(1);
        assertEquals(1046, sent.getChannel());
        assertEquals(42, sent.getFromUid());
        // After the send, the extra button shows again.
        assertEquals(View.VISIBLE, extra.getVisibility());

        // a reply that arrives while the page is open shows at once
        IMClient.getInstance().receive(Collections.singletonList(message(17, IMManager.CHANNEL_ID, 3, "ok")), false);
        // The idle lets the reply's update, posted to the main looper, reach the list.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, bubbleTexts(page).size());
    }

    private static List<String> bubbleTexts(SessionActivity page) {
        List<String> texts = new ArrayList<>();
        collectBubbles(page.getSessionFragment().getView(), texts);
        return texts;
    }

    /**
     * Walks the views depth first; each ScrollView's first child is taken as a LinearLayout whose
     * children are all TextViews, read in order, and a ScrollView's subtree is not searched
     * further. Any other child type there fails the cast.
     */
    private static void collectBubbles(View view, List<String> texts) {
        if (view instanceof android.widget.ScrollView) {
            LinearLayout list = (LinearLayout) ((ViewGroup) view).getChildAt(0);
            for (int i = 0; i < list.getChildCount(); i++) {
                texts.add(((TextView) list.getChildAt(i)).getText().toString());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectBubbles(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
