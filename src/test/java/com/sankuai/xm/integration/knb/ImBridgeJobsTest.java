package com.sankuai.xm.integration.knb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dianping.titans.js.JsHandler;
import com.dianping.titans.js.JsHandlerFactory;
import com.dianping.titans.js.g_2;
import com.meituan.grocery.logistics.initializer.XmsInitializer;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.message.bean.ReceivedMessage;
import com.sankuai.xm.integration.knb.publish.LoginStatusHandler;
import com.sankuai.xm.integration.knb.publish.SessionsChangePublisher;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** X-01..X-08: the dxsdk.* bridge as a web page calls it through the web container, over the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ImBridgeJobsTest {
    private final Map<String, JSONObject> results = new HashMap<>();
    private final List<JSONObject> events = new ArrayList<>();
    private final g_2 page = new g_2(RuntimeEnvironment.getApplication(), null, new g_2.Page() {
        @Override
        public void onCallback(String callbackId, JSONObject result) {
            results.put(callbackId, result);
        }

        @Override
        public void onEvent(JSONObject event) {
            events.add(event);
        }
    });

    private JSONObject call(String method, String args) throws Exception {
        JsHandlerFactory.call(page, method, new JSONObject(args), method);
        return results.get(method);
    }

    private static ReceivedMessage message(String uuid, long mid, long chatId, String text) {
        ReceivedMessage message = new ReceivedMessage();
        message.uuid = uuid;
        message.msgId = mid;
        message.chatId = chatId;
        message.category = 1;
        message.content = text;
        return message;
    }

    @Test
    public void aPageSignsInReadsMessagesAndHearsSessionChanges() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        XmsInitializer.init(app);
        KNBProxy.getInstance().init();
        new LoginStatusHandler(page, (short) -1, "status").register();

        IMClient.getInstance().connect(42, "im-token");
        assertEquals(true, call("dxsdk.isDXSDKLogin", "{}").getBoolean("isLogin"));
        assertEquals("42", call("dxsdk.getMyDXUid", "{}").getString("uid"));
        assertEquals("dxsdk.loginStatus", events.get(0).getString("name"));

        // the page looks at chat 7; a message there is stored, counted as read and pushed as a session change
        JsHandler session = JsHandlerFactory.call(page, "dxsdk.enterSession", new JSONObject("{chatId:7, sessionType:'user'}"), "enter");
        assertEquals("success", results.get("enter").getString("status"));
        new SessionsChangePublisher(session, (short) 1, "app-key").onStart();
        IMClient.getInstance().receive(Collections.singletonList(message("u-1", 501, 7, "pallet 3 ready")), false);
        JSONObject change = events.get(events.size() - 1);
        assertEquals("dxsdk.sessionsChange", change.getString("name"));
        assertEquals(0, change.getJSONObject("data").getJSONArray("sessions").getJSONObject(0).getInt("unreadCount"));

        assertEquals("pallet 3 ready", call("dxsdk.getMessageByUUID", "{uuid:'u-1'}").getJSONObject("message").getString("content"));
        assertEquals("u-1", call("dxsdk.getMessageByUUID", "{mid:501}").getJSONObject("message").getString("uuid"));
        assertTrue(call("dxsdk.saveFilePath", "{type:1, url:'https://img.example/a/b.png?x=1'}").getString("path").endsWith("xm/media/image/b.png"));

        call("dxsdk.logout", "{}");
        assertEquals(false, call("dxsdk.isDXSDKLogin", "{}").getBoolean("isLogin"));
    }

    /** the im, imcore and login loggers write under their module. */
    @Test
    public void moduleLoggersWriteUnderTheirModule() {
        com.sankuai.xm.im.utils.ImLog.info("sync %d", 3);
        com.sankuai.xm.login.ImcoreLog.errorWithTrace("link down");
        com.sankuai.xm.login.LoginLog.warn("retry %s", "later");
        List<String> lines = new ArrayList<>();
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogs()) {
            if (item.tag.startsWith("xm_")) {
                lines.add(item.tag + ":" + item.msg);
            }
        }
        assertEquals("[xm_im:sync 3, xm_imcore:[imcore][error] link down, xm_login:retry later]", lines.toString());
    }

    @Test
    public void missingParametersAreAnsweredWithTheMissingParameterCode() throws Exception {
        KNBProxy.getInstance().init();
        assertEquals(DxsdkConstants.ErrorCode.CODE_10000, call("dxsdk.saveFilePath", "{type:1}").getInt("errorCode"));
        assertEquals(DxsdkConstants.ErrorCode.CODE_10000, call("dxsdk.saveFolderDir", "{}").getInt("errorCode"));
        assertEquals("fail", call("dxsdk.getMessageByUUID", "{}").getString("status"));
    }
}
