/*
 * Feeds received messages into IMClient, then drives message calls from a page opened in the app.
 * The calls read a session by time range, send while the link is down, cancel and resend, and
 * insert, update and delete local messages. Messages are compared as content/status strings.
 * Status changes are read from the page's messagesStatusChange events, so each step is checked
 * both in the call's answer and in what the page heard.
 */
package com.sankuai.xm.integration.knb;

import static org.junit.Assert.assertEquals;

import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.message.bean.ReceivedMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Messages: a page in the app's WebActivity reads a session's messages by time, cancels and resends its sends
 * and keeps local messages, over the IM stand-in fed as the IM server feeds it.
 */
@RunWith(RobolectricTestRunner.class)
public class ImMessageBridgeJobsTest extends ImWebPage {

    @Before
    public void openPage() throws Exception {
        open("https://h5.example.com/chat");
    }

    /**
     * Calls getMessages with the given arguments and renders each returned message as
     * content/status, in the order returned.
     */
    private List<String> contents(String args) throws Exception {
        JSONArray messages = call("dxsdk.getMessages", args).getJSONArray("messages");
        List<String> out = new ArrayList<>();
        for (int i = 0; i < messages.length(); i++) {
            out.add(messages.getJSONObject(i).getString("content") + "/" + messages.getJSONObject(i).getInt("status"));
        }
        return out;
    }

    /** The message of the page's last dxsdk.messagesStatusChange event. */
    private JSONObject lastStatusEvent() throws Exception {
        // Takes the first message in the data of the page's most recent event.
        return lastEvent().getJSONObject("data").getJSONArray("messages").getJSONObject(0);
    }

    /** uuid/status of the message of each of the page's dxsdk.messagesStatusChange events, oldest first. */
    private List<String> statusEvents() throws Exception {
        List<String> out = new ArrayList<>();
        for (JSONObject data : events("dxsdk.messagesStatusChange")) {
            JSONObject message = data.getJSONArray("messages").getJSONObject(0);
            out.add(message.getString("uuid") + "/" + message.getInt("status"));
        }
        return out;
    }

    /**
     * Builds a received text message with msgStatus 7 and uuid u-chatId-sts, so each chat and time
     * pair gets its own uuid.
     */
    private static ReceivedMessage message(long chatId, long sts, String text) {
        ReceivedMessage message = new ReceivedMessage();
        message.uuid = "u-" + chatId + "-" + sts;
        message.chatId = chatId;
        message.category = 1;
        message.sts = sts;
        message.msgType = 1;
        message.msgStatus = 7;
        message.content = text;
        return message;
    }

    @Test
    public void aPageReadsSessionsByTimeAndCancelsAndResendsItsSends() throws Exception {
        IMClient.getInstance().receive(Arrays.asList(message(7, 1000, "dock 3 open"), message(8, 1500, "wave 2"),
                message(7, 2000, "pallet 5 late"), message(7, 3000, "truck left"), message(8, 2500, "wave 3")), false);
        // Both ends of the range are included: chat 7's messages at 1000 and 2000 match, and 3000
        // lies past 2500. On the next line, chat 8 is found even without a sessionType.
        assertEquals("[dock 3 open/7, pallet 5 late/7]", contents("{chatId:7, sessionType:'user', timeRange:[1000, 2500]}").toString());
        assertEquals("[wave 2/7, wave 3/7]", contents("{chatId:8, timeRange:[0, 9000]}").toString());
        // A timeRange holding a single value answers 10000.
        assertEquals(10000, call("dxsdk.getMessages", "{chatId:7, timeRange:[1000]}").getInt("errorCode"));

        // before the link is up the page's sends wait: it cancels one, the other goes out when the link comes
        call("dxsdk.registerDXSDKEvent", "{name:'dxsdk.messagesStatusChange'}");
        String first = call("dxsdk.sendMessage", "{chatId:7, content:'on my way'}").getJSONObject("message").getString("uuid");
        String second = call("dxsdk.sendMessage", "{chatId:7, content:'at dock 3'}").getJSONObject("message").getString("uuid");
        // Cancelling a send that is still waiting answers status 3 and raises a status event for
        // that message.
        assertEquals(3, call("dxsdk.cancelMessage", "{uuid:'" + first + "'}").getJSONObject("message").getInt("status"));
        assertEquals(first + "/3", lastStatusEvent().getString("uuid") + "/" + lastStatusEvent().getInt("status"));
        // Connecting sends whatever is still waiting, which by now is only the second message.
        IMClient.getInstance().connect(42, "im-token");
        // it heard both sends waiting (0), the first canceled (3) and only the second sent (2) when the link came
        assertEquals(Arrays.asList(first + "/0", second + "/0", first + "/3", second + "/2"), statusEvents());
        // A message already sent can no longer be cancelled and answers 19000.
        assertEquals(19000, call("dxsdk.cancelMessage", "{uuid:'" + second + "'}").getInt("errorCode"));

        // after a logoff a send fails; signed in again, the page resends it
        IMClient.getInstance().logoff();
        // While logged off, a send answers 19000 and the page hears status 1 for it; its uuid is
        // kept for the resend.
        assertEquals(19000, call("dxsdk.sendMessage", "{chatId:8, content:'recount bin 4'}").getInt("errorCode"));
        String failed = lastStatusEvent().getString("uuid");
        assertEquals(1, lastStatusEvent().getInt("status"));
        IMClient.getInstance().connect(42, "im-token");
        // Resent after connecting, the message carries the signed-in uid 42 and reaches status 2.
        // Resending it again answers 19000, and a resend without a uuid answers 10000.
        assertEquals(42, call("dxsdk.resendMessage", "{uuid:'" + failed + "'}").getJSONObject("message").getLong("fromUid"));
        assertEquals(failed + "/2", lastStatusEvent().getString("uuid") + "/" + lastStatusEvent().getInt("status"));
        assertEquals(19000, call("dxsdk.resendMessage", "{uuid:'" + failed + "'}").getInt("errorCode"));
        assertEquals(10000, call("dxsdk.resendMessage", "{}").getInt("errorCode"));

        // Sent messages are stamped with wall-clock time, so using now as the upper bound includes
        // them.
        long now = System.currentTimeMillis();
        // From 2500, chat 7 lists truck left (3000), then the canceled and the sent message in
        // send order. Chat 8 lists wave 3 (2500) and the resent message.
        assertEquals("[truck left/7, on my way/3, at dock 3/2]", contents("{chatId:7, timeRange:[2500, " + now + "]}").toString());
        assertEquals("[wave 3/7, recount bin 4/2]", contents("{chatId:8, timeRange:[2000, " + now + "]}").toString());
    }

    @Test
    public void aPageInsertsUpdatesAndDeletesLocalMessagesAndHearsWhatWentWrong() throws Exception {
        IMClient.getInstance().receive(Arrays.asList(message(9, 1000, "bin 4 empty")), false);
        // An inserted local message answers with its uuid and is listed with status 2 after the
        // received message.
        String tip = call("dxsdk.insertLocalMessage", "{chatId:9, sessionType:'user', type:1, content:'count bin 4 again'}")
                .getJSONObject("message").getString("uuid");
        call("dxsdk.insertLocalMessage", "{chatId:9, type:7, content:'{\"sku\":\"A-17\"}'}");
        // Type 2 with plain content answers 10006, a missing chatId 10007 and missing content
        // 10000.
        assertEquals(10006, call("dxsdk.insertLocalMessage", "{chatId:9, type:2, content:'no fields'}").getInt("errorCode"));
        assertEquals(10007, call("dxsdk.insertLocalMessage", "{type:1, content:'no chat'}").getInt("errorCode"));
        assertEquals(10000, call("dxsdk.insertLocalMessage", "{chatId:9, type:1}").getInt("errorCode"));
        String range = "{chatId:9, timeRange:[0, " + System.currentTimeMillis() + "]}";
        assertEquals("[bin 4 empty/7, count bin 4 again/2, {\"sku\":\"A-17\"}/2]", contents(range).toString());

        assertEquals("count bins 4 and 5", call("dxsdk.updateLocalMessage", "{uuid:'" + tip + "', content:'count bins 4 and 5'}")
                .getJSONObject("message").getString("content"));
        assertEquals(10010, call("dxsdk.updateLocalMessage", "{uuid:'no-such', content:'x'}").getInt("errorCode"));
        // Content one character over MAX_CONTENT_LENGTH makes the update answer 10011.
        char[] large = new char[IMClient.MAX_CONTENT_LENGTH + 1];
        Arrays.fill(large, 'x');
        assertEquals(10011, call("dxsdk.updateLocalMessage", "{uuid:'" + tip + "', content:'" + new String(large) + "'}").getInt("errorCode"));

        // Delete answers with the removed message and its last content; a second delete answers
        // 10000, and the listing no longer shows it.
        assertEquals("count bins 4 and 5", call("dxsdk.deleteLocalMessage", "{uuid:'" + tip + "'}").getJSONObject("message").getString("content"));
        assertEquals(10000, call("dxsdk.deleteLocalMessage", "{uuid:'" + tip + "'}").getInt("errorCode"));
        assertEquals("[bin 4 empty/7, {\"sku\":\"A-17\"}/2]", contents(range).toString());
    }
}
