/*
 * Exercises the page bridge end to end from a web page opened in the app. Each test calls bridge
 * methods by name with JSON-like arguments and reads their JSON answers and the events the page
 * heard. Before any test, the class points the app at the local server; messages are fed into
 * IMClient as the server would send them. The tests cover sign-in, session order and unread
 * counts, local message editing, a timed voice recording, a download reaching the page,
 * re-registering events after reopening a page, module log tags and missing-parameter errors.
 */
package com.sankuai.xm.integration.knb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.dianping.titans.js.JsHandlerFactory;
import com.sankuai.meituan.android.knb.KnbPage;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.message.bean.ReceivedMessage;

import localserver.LocalServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The dxsdk.* bridge as a web page in the app's WebActivity calls it through the web container, over the
 * IM stand-in: sign-in, sessions, messages, local messages, a voice and a download.
 */
@RunWith(RobolectricTestRunner.class)
public class ImBridgeJobsTest extends ImWebPage {

    @BeforeClass
    public static void pointTheAppAtTheLocalServer() {
        // Set once before the class, so the app's server setting resolves to the loopback local
        // server for every test here, downloads included.
        System.setProperty(LocalServer.SETTING, "127.0.0.1");
    }

    @Before
    public void openPage() throws Exception {
        // Every test starts from a page opened at this URL; the second test closes it and opens
        // another.
        open("https://h5.example.com/im");
    }

    /**
     * Builds a received text message whose msgId and server time both equal sts. That one time
     * orders the sessions and decides which messages a timeRange selects.
     */
    private static ReceivedMessage message(String uuid, long chatId, short category, long sts, String text) {
        ReceivedMessage message = new ReceivedMessage();
        message.uuid = uuid;
        message.msgId = sts;
        message.sts = sts;
        message.chatId = chatId;
        message.category = category;
        message.msgType = 1;
        message.content = text;
        return message;
    }

    @Test
    public void aPageSignsInReadsItsSessionsKeepsLocalMessagesRecordsAndDownloads() throws Exception {
        // Every public constant of MethodName must map to a handler in the factory. The field's
        // name is the failure message, so a missing handler is named in the failure.
        for (Field name : DxsdkConstants.MethodName.class.getFields()) {
            assertNotNull(name.getName(), JsHandlerFactory.createJsHandler((String) name.get(null)));
        }
        // Pins the count at 46, so adding or removing a method name means changing this number
        // too.
        assertEquals(46, DxsdkConstants.MethodName.class.getFields().length);

        // These events are registered before sign-in so the loginStatus event raised by loginUid
        // is heard. mediaDownload must also be registered, or the download wait below sees
        // nothing.
        call("dxsdk.registerDXSDKEvent", "{name:'dxsdk.mediaDownload', type:-1, appKey:'im'}");
        call("dxsdk.registerDXSDKEvent", "{name:'dxsdk.loginStatus', type:-1, appKey:'im'}");
        call("dxsdk.init", "{appId:1}");
        assertEquals("success", call("dxsdk.loginUid", "{uid:42, token:'im-token'}").getString("status"));
        assertEquals(true, call("dxsdk.isDXSDKLogin", "{}").getBoolean("isLogin"));
        assertEquals("42", call("dxsdk.getMyDXUid", "{}").getString("uid"));
        // The single loginUid call delivers exactly one loginStatus event to the page.
        assertEquals(1, events("dxsdk.loginStatus").size());

        // the IM server delivers a chat with dock 7 and a group chat of wave 9
        IMClient.getInstance().receive(Arrays.asList(message("d-1", 7, (short) 1, 1000, "pallet 3 ready"),
                message("d-2", 7, (short) 1, 2000, "pallet 4 ready"), message("d-3", 7, (short) 1, 3000, "dock closed"),
                message("w-1", 9, (short) 2, 1500, "wave 9 starts"), message("w-2", 9, (short) 2, 2500, "wave 9 done")), false);
        // Sessions come newest first. Chat 7's last message is at 3000, after chat 9's at 2500, so
        // chat 7 is index 0 and chat 9, with its two unread, is index 1. Total unread is 3 + 2 =
        // 5.
        JSONArray sessions = call("dxsdk.getSessionList", "{}").getJSONArray("sessions");
        assertEquals(7, sessions.getJSONObject(0).getLong("chatId"));
        assertEquals("dock closed", sessions.getJSONObject(0).getJSONObject("lastMessage").getString("content"));
        assertEquals(2, sessions.getJSONObject(1).getInt("unreadCount"));
        assertEquals(5, call("dxsdk.getSessionListUnreadCount", "{}").getInt("unreadCount"));

        // the page opens dock 7 and reads its first two messages; wave 9 is read from the list
        call("dxsdk.enterSession", "{chatId:7, sessionType:'user'}");
        // Both ends of the range are included: 1000 and 2000 match and 3000 does not, giving two
        // messages with the later one second.
        JSONArray messages = call("dxsdk.getMessages", "{chatId:7, sessionType:'user', timeRange:[1000, 2000]}")
                .getJSONArray("messages");
        assertEquals(2, messages.length());
        assertEquals("pallet 4 ready", messages.getJSONObject(1).getString("content"));
        call("dxsdk.leaveSession", "{chatId:7, sessionType:'user'}");
        // This message arrives after chat 7 was left, so it counts as unread there, while entering
        // the session cleared the three earlier ones.
        IMClient.getInstance().receive(Collections.singletonList(message("d-4", 7, (short) 1, 4000, "dock open")), false);
        call("dxsdk.readSession", "{chatId:9, sessionType:'group'}");
        // Reading chat 9 clears its 2 unread, leaving only d-4, so the total is 1.
        assertEquals(1, call("dxsdk.getSessionListUnreadCount", "{}").getInt("unreadCount"));

        // a note kept on the device only: inserted, corrected, deleted
        String uuid = call("dxsdk.insertLocalMessage", "{chatId:7, sessionType:'user', type:1, content:'check bay 2'}")
                .getJSONObject("message").getString("uuid");
        // update answers with the changed message, and getMessageByUUID then returns the same
        // content, so the change is stored and not only echoed.
        assertEquals("check bay 3", call("dxsdk.updateLocalMessage", "{uuid:'" + uuid + "', content:'check bay 3'}")
                .getJSONObject("message").getString("content"));
        assertEquals("check bay 3", call("dxsdk.getMessageByUUID", "{uuid:'" + uuid + "'}").getJSONObject("message").getString("content"));
        call("dxsdk.deleteLocalMessage", "{uuid:'" + uuid + "'}");
        // A second delete of the same uuid finds nothing and answers CODE_10000.
        assertEquals(DxsdkConstants.ErrorCode.CODE_10000, call("dxsdk.deleteLocalMessage", "{uuid:'" + uuid + "'}").getInt("errorCode"));

        // a voice: recorded for 1.2 s, then its result reaches the page
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertEquals("success", call("dxsdk.startAudioRecord", "{}").getString("status"));
        // The recording's duration is measured on the looper's clock, so idling 1200 ms makes the
        // reported duration exactly 1200.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        call("dxsdk.stopAudioRecord", "{}");
        assertEquals(1200, events("dxsdk.audioRecord").get(0).getLong("duration"));

        // a download: the page hears it finish where the bridge said it goes
        String url = "https://im-media.example/xm/media/dock-7.jpg?size=3000";
        // The size query sets how many bytes the local server sends; the bridge answers at once
        // with the path the file will have.
        String path = call("dxsdk.addDownload", "{type:1, url:'" + url + "'}").getString("path");
        long deadline = System.currentTimeMillis() + 30_000;
        List<JSONObject> downloads = events("dxsdk.mediaDownload");
        // Polls every 20 ms, for at most 30 s, until the last mediaDownload event is no longer
        // status 1 (progress).
        while ((downloads.isEmpty() || downloads.get(downloads.size() - 1).getInt("status") == 1) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            downloads = events("dxsdk.mediaDownload");
        }
        assertEquals(2, downloads.get(downloads.size() - 1).getInt("status"));
        assertEquals(3000, new File(path).length());
        // saveFilePath for the same type and url gives back the path that addDownload returned.
        assertEquals(path, call("dxsdk.saveFilePath", "{type:1, url:'" + url + "'}").getString("path"));

        call("dxsdk.loginCancel", "{}");
        call("dxsdk.logout", "{}");
        assertEquals(false, call("dxsdk.isDXSDKLogin", "{}").getBoolean("isLogin"));
    }

    /** A closed page's events stop there; the page opened again registers them anew and hears them. */
    @Test
    public void aPageOpenedAgainHearsItsEventsAndTheClosedOneNoMore() throws Exception {
        // Registered under appKey 'reopen' on the first page, which is closed right after.
        String[] names = {"dxsdk.sessionsChange", "dxsdk.loginStatus"};
        for (String name : names) {
            call("dxsdk.registerDXSDKEvent", "{name:'" + name + "', type:-1, appKey:'reopen'}");
        }
        KnbPage closed = page;
        close();

        open("https://h5.example.com/im");
        for (String name : names) {
            // Registering the same names with the same appKey on the reopened page answers
            // success.
            assertEquals(name, "success", call("dxsdk.registerDXSDKEvent", "{name:'" + name + "', type:-1, appKey:'reopen'}").getString("status"));
        }
        // The message arrives before sign-in, and the first sessionsChange event the new page
        // hears lists chat 11 first.
        IMClient.getInstance().receive(Collections.singletonList(message("r-1", 11, (short) 1, 5000, "dock 11 open")), false);
        call("dxsdk.init", "{appId:1}");
        call("dxsdk.loginUid", "{uid:42, token:'im-token'}");
        assertEquals(11, events("dxsdk.sessionsChange").get(0).getJSONArray("sessions").getJSONObject(0).getLong("chatId"));
        assertEquals(1, events("dxsdk.loginStatus").size());
        // The closed page heard no events at all, although the same event names were raised after
        // it was closed.
        assertEquals(0, closed.events().size());
    }

    /** The im, imcore and login loggers write under their module. */
    @Test
    public void moduleLoggersWriteUnderTheirModule() {
        com.sankuai.xm.im.utils.ImLog.info("sync %d", 3);
        com.sankuai.xm.login.ImcoreLog.errorWithTrace("link down");
        com.sankuai.xm.login.LoginLog.warn("retry %s", "later");
        List<String> lines = new ArrayList<>();
        // ShadowLog collects the Android log calls; only tags starting with xm_ are kept, in call
        // order.
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogs()) {
            if (item.tag.startsWith("xm_")) {
                lines.add(item.tag + ":" + item.msg);
            }
        }
        // The expected list shows the format arguments applied, and the imcore error line prefixed
        // with its module and level.
        assertEquals("[xm_im:sync 3, xm_imcore:[imcore][error] link down, xm_login:retry later]", lines.toString());
    }

    @Test
    public void missingParametersAreAnsweredWithTheMissingParameterCode() throws Exception {
        // saveFilePath without a url and saveFolderDir with no arguments answer CODE_10000, while
        // getMessageByUUID without a uuid answers only status fail.
        assertEquals(DxsdkConstants.ErrorCode.CODE_10000, call("dxsdk.saveFilePath", "{type:1}").getInt("errorCode"));
        assertEquals(DxsdkConstants.ErrorCode.CODE_10000, call("dxsdk.saveFolderDir", "{}").getInt("errorCode"));
        assertEquals("fail", call("dxsdk.getMessageByUUID", "{}").getString("status"));
    }
}
