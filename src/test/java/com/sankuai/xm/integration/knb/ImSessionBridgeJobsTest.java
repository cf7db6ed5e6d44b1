/*
 * Drives a web page through the session list's whole life: init, sign-in by passport and by uid,
 * listing and counting unread sessions fed in by IMClient.receive, reading, opening a chat screen,
 * deleting, and the page's own sends. Each step goes through ImWebPage's call, which idles the
 * main looper and returns the last answer for the method. sessionsChange events are read back with
 * lastEvent or events. The message helper sets channel and server time so ordering and channel
 * filters can be checked, while summary and bubbleTexts flatten a session list and a chat screen
 * into strings.
 */
package com.sankuai.xm.integration.knb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.meituan.android.grocery.gms.im.IMManager;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.message.bean.ReceivedMessage;
import com.sankuai.xm.imui.session.SessionActivity;
import com.sankuai.xm.ui.IMUIManager;
import com.sankuai.xm.ui.entity.UIInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;

/**
 * A web page in the app's WebActivity sets the IM SDK up, signs in and works its session list through the
 * dxsdk.* bridge that the app's IM set-up registers (init, loginUid/loginPassport, setAllowBackgroundLogin,
 * getSessionList, getSessionListUnreadCount, readSession, deleteSession, getVcard, openDXSDKEvent), and its own sends
 * (sendMessage) update or make their sessions.
 */
@RunWith(RobolectricTestRunner.class)
public class ImSessionBridgeJobsTest extends ImWebPage {

    @Before
    public void openPage() throws Exception {
        open("https://h5.example.com/chats");
    }

    /**
     * Builds an incoming text message (msgType 1). Its sts orders the sessions below: group 9's
     * last message at 4000 is newer than chat 7's at 3000.
     */
    private static ReceivedMessage message(String uuid, long chatId, int category, int channel, long sts, String text) {
        ReceivedMessage message = new ReceivedMessage();
        message.uuid = uuid;
        message.chatId = chatId;
        message.category = (short) category;
        message.channel = (short) channel;
        message.sts = sts;
        message.msgType = 1;
        message.content = text;
        return message;
    }

    @Test
    public void aPageSignsInListsReadsOpensAndDeletesSessions() throws Exception {
        // a sign-in before dxsdk.init is refused
        assertEquals(DxsdkConstants.ErrorCode.CODE_19000, call("dxsdk.loginUid", "{uid:42}").getInt("errorCode"));
        assertEquals("success", call("dxsdk.init", "{appId:66}").getString("status"));
        // The passport sign-in is expected to give, as uid, the CRC32 of the token's UTF-8 bytes
        // as an unsigned decimal string. getMyDXUid then reports the same value.
        CRC32 crc = new CRC32();
        crc.update("pp-7f3a".getBytes(StandardCharsets.UTF_8));
        assertEquals(String.valueOf(crc.getValue()), call("dxsdk.loginPassport", "{token:'pp-7f3a'}").getString("uid"));
        assertEquals(String.valueOf(crc.getValue()), call("dxsdk.getMyDXUid", "{}").getString("uid"));
        // Signing in again by uid makes 42 the signed-in user.
        assertEquals("42", call("dxsdk.loginUid", "{uid:42, token:'im-token'}").getString("uid"));
        assertTrue(call("dxsdk.isDXSDKLogin", "{}").getBoolean("isLogin"));
        // allow:1 turns on the IMClient background-login flag, which the next line reads straight
        // from the client.
        call("dxsdk.setAllowBackgroundLogin", "{allow:1}");
        assertTrue(IMClient.getInstance().isAllowBackgroundLogin());
        // Later steps take the newest event as the sessionsChange caused by the call just made.
        call("dxsdk.registerDXSDKEvent", "{name:'dxsdk.sessionsChange', type:-1, appKey:'web'}");

        // the IM server brings three messages of the dock 7 chat (app channel) and two of the wave 9 group (channel 5)
        IMClient.getInstance().receive(Arrays.asList(
                message("a1", 7, 1, IMManager.CHANNEL_ID, 1000, "pallet 3 ready"),
                message("b1", 9, 2, 5, 1500, "wave 9 starts"),
                message("a2", 7, 1, IMManager.CHANNEL_ID, 2000, "gate 2"),
                message("a3", 7, 1, IMManager.CHANNEL_ID, 3000, "done?"),
                message("b2", 9, 2, 5, 4000, "wave 9 closed")), false);
        // Sessions come newest first: group 9 (last sts 4000) before chat 7 (last sts 3000). Their
        // unread counts are 2 and 3, since nothing has been read yet.
        JSONArray sessions = call("dxsdk.getSessionList", "{}").getJSONArray("sessions");
        assertEquals(2, sessions.length());
        assertEquals(9, sessions.getJSONObject(0).getLong("chatId"));
        assertEquals(2, sessions.getJSONObject(0).getInt("unreadCount"));
        assertEquals("wave 9 closed", sessions.getJSONObject(0).getJSONObject("lastMessage").getString("content"));
        assertEquals(3, sessions.getJSONObject(1).getInt("unreadCount"));
        // The total is 5 = 3 + 2. The group filter keeps the 2 from chat 9, and channel 1046 is
        // expected to keep the 3 from chat 7.
        assertEquals(5, call("dxsdk.getSessionListUnreadCount", "{}").getInt("unreadCount"));
        assertEquals(2, call("dxsdk.getSessionListUnreadCount", "{sessionType:'group'}").getInt("unreadCount"));
        assertEquals(3, call("dxsdk.getSessionListUnreadCount", "{channel:1046}").getInt("unreadCount"));

        // reading the dock 7 chat clears its unread and tells the page
        assertEquals("success", call("dxsdk.readSession", "{chatId:7, sessionType:'user'}").getString("status"));
        // lastEvent assumes the read's sessionsChange is the newest event; its first session is
        // chat 7 with unread 0.
        JSONObject read = lastEvent().getJSONObject("data").getJSONArray("sessions").getJSONObject(0);
        assertEquals(7, read.getLong("chatId"));
        assertEquals(0, read.getInt("unreadCount"));
        // Only group 9's 2 unread remain.
        assertEquals(2, call("dxsdk.getSessionListUnreadCount", "{}").getInt("unreadCount"));

        // getVcard answers from the UI info put for channel IMManager.CHANNEL_ID, uid 42 and type
        // 1. A uid with no such info answers CODE_19000, as the last test shows.
        IMUIManager.getInstance().putUIInfo(IMManager.CHANNEL_ID, 42, 1, new UIInfo("Li Wei", "picker, zone B"));
        JSONObject card = call("dxsdk.getVcard", "{uid:42}").getJSONObject("vcard");
        assertEquals("Li Wei", card.getString("name"));
        assertEquals("picker, zone B", card.getString("subtitle"));

        // the group's chat page opens with its two messages
        call("dxsdk.openDXSDKEvent", "{chatId:9, sessionType:'group', channel:5}");
        // openDXSDKEvent starts SessionActivity rather than answering with data, so the started
        // intent is taken from the shadow application and built into an activity.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SessionActivity.class.getName(), opened.getComponent().getClassName());
        SessionActivity chat = Robolectric.buildActivity(SessionActivity.class, opened).setup().get();
        // The channel 5 given in the call reaches the chat screen's session id.
        assertEquals(5, chat.getSessionFragment().getSessionId().getChannel());
        assertEquals("[wave 9 starts, wave 9 closed]", bubbleTexts(chat.getSessionFragment().getView()).toString());

        // deleting the group takes its messages and tells the page
        call("dxsdk.deleteSession", "{chatId:9, sessionType:'group'}");
        // The newest event is the delete's sessionsChange, flagged isDeleted.
        assertTrue(lastEvent().getJSONObject("data").getBoolean("isDeleted"));
        assertEquals(1, call("dxsdk.getSessionList", "{}").getJSONArray("sessions").length());
        // The lookup of b1 still answers success but has no message field, since the group's
        // messages went with the session.
        JSONObject gone = call("dxsdk.getMessageByUUID", "{uuid:'b1', sessionType:'group'}");
        assertEquals("success", gone.getString("status"));
        assertFalse(gone.has("message"));
        // The count is 0, because chat 7 was already read and the group is gone.
        assertEquals(0, call("dxsdk.getSessionListUnreadCount", "{}").getInt("unreadCount"));

        // the page's own sends: the dock 7 chat takes one as its last message, chat 401 is new; neither counts unread
        call("dxsdk.sendMessage", "{chatId:7, sessionType:'user', content:'gate 2 clear'}");
        call("dxsdk.sendMessage", "{chatId:401, sessionType:'user', content:'need a pallet jack'}");
        // summary sorts as strings, so "401:..." comes before "7:..." ('4' < '7'). Both show
        // unread 0 because the page's own sends do not count.
        assertEquals("[401:need a pallet jack/0, 7:gate 2 clear/0]", summary(call("dxsdk.getSessionList", "{}").getJSONArray("sessions")));
        // events returns data objects oldest first. The last two are taken as the changes from the
        // two sends, and each carries its one session.
        List<JSONObject> changes = events("dxsdk.sessionsChange");
        JSONArray heard = new JSONArray();
        for (JSONObject change : changes.subList(changes.size() - 2, changes.size())) {
            heard.put(change.getJSONArray("sessions").getJSONObject(0));
        }
        assertEquals("[401:need a pallet jack/0, 7:gate 2 clear/0]", summary(heard));
    }

    /** chatId:last message/unread count of each session, sorted. */
    private static String summary(JSONArray sessions) throws Exception {
        // Every session must have a lastMessage with content, or getJSONObject throws.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < sessions.length(); i++) {
            JSONObject session = sessions.getJSONObject(i);
            out.add(session.getLong("chatId") + ":" + session.getJSONObject("lastMessage").getString("content") + "/" + session.getInt("unreadCount"));
        }
        // Sorting makes the result independent of the list's own order.
        java.util.Collections.sort(out);
        return out.toString();
    }

    @Test
    public void callsWithoutTheirRequiredArgumentAnswer10000() throws Exception {
        // Each call gets only sessionType, which the test expects to leave each method short of
        // its required argument. The method name is the assertion message, so a failure names the
        // method that answered otherwise.
        String[] needing = {"dxsdk.init", "dxsdk.loginUid", "dxsdk.loginPassport", "dxsdk.setAllowBackgroundLogin",
                "dxsdk.readSession", "dxsdk.deleteSession", "dxsdk.getVcard", "dxsdk.openDXSDKEvent"};
        for (String method : needing) {
            assertEquals(method, DxsdkConstants.ErrorCode.CODE_10000, call(method, "{sessionType:'user'}").getInt("errorCode"));
        }
        // a card nobody holds display info for
        assertEquals(DxsdkConstants.ErrorCode.CODE_19000, call("dxsdk.getVcard", "{uid:404}").getInt("errorCode"));
    }

    /**
     * Collects texts depth first. A ScrollView is taken to hold one LinearLayout whose children
     * are all TextViews, read in order; any other ViewGroup is searched through its children, and
     * other views add nothing.
     */
    private static List<String> bubbleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof ScrollView) {
            LinearLayout list = (LinearLayout) ((ViewGroup) view).getChildAt(0);
            for (int i = 0; i < list.getChildCount(); i++) {
                texts.add(((TextView) list.getChildAt(i)).getText().toString());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(bubbleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
