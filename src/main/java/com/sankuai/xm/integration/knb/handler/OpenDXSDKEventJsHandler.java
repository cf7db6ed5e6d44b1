/*
 * Builds a SessionId from the page's arguments, filling peer app id and channel from the UI
 * manager when they are absent. It then passes the SessionId, jsHost().h() and a new
 * SessionProvider to the UI manager to open the chat page.
 */
package com.sankuai.xm.integration.knb.handler;

import com.dianping.titans.js.JsHandlerFactory;
import com.sankuai.xm.im.session.SessionId;
import com.sankuai.xm.imui.session.SessionProvider;
import com.sankuai.xm.integration.knb.DxsdkConstants;
import com.sankuai.xm.ui.IMUIManager;

/**
 * dxsdk.openDXSDKEvent: {chatId, sessionType, peerAppId, channel (the app's by default)} opens the session's chat
 * page over the web page; answers {}. No chatId answers 10000.
 */
public class OpenDXSDKEventJsHandler extends BaseIMJsHandler {

    public static void registerJsHandler() {
        JsHandlerFactory.registerJsHandler(DxsdkConstants.MethodName.OPEN_DXSDK_EVENT, OpenDXSDKEventJsHandler.class);
    }

    @Override
    protected void innerExe() {
        long chatId = jsBean().d.optLong("chatId");
        // optLong gives 0 for a missing or non-numeric chatId, so both are rejected here.
        if (chatId <= 0) {
            jsCallbackError(DxsdkConstants.ErrorCode.CODE_10000, "chatId param error");
            return;
        }
        IMUIManager manager = IMUIManager.getInstance();
        SessionId sessionId = SessionId.obtain(chatId, 0L, getCategory(),
                (short) jsBean().d.optInt("peerAppId", manager.getAppId()),
                (short) jsBean().d.optInt("channel", manager.getChannel()));
        manager.openSession(jsHost().h(), sessionId, new SessionProvider());
        // The answer is sent as soon as openSession returns.
        jsCallback();
    }
}
