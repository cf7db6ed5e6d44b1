package com.sankuai.xm.integration.knb.handler;

import com.dianping.titans.js.JsHandlerFactory;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.integration.knb.DxsdkConstants;

/**
 * dxsdk.readSession: {chatId, sessionType} marks every message of the session read; answers {}, and
 * dxsdk.sessionsChange carries the session with no unread. No chatId answers 10000.
 */
public class ReadSessionJsHandler extends BaseIMJsHandler {

    public static void registerJsHandler() {
        JsHandlerFactory.registerJsHandler(DxsdkConstants.MethodName.READ_SESSION, ReadSessionJsHandler.class);
    }

    @Override
    protected void innerExe() {
        if (jsBean().d.optLong("chatId") <= 0) {
            jsCallbackError(DxsdkConstants.ErrorCode.CODE_10000, "chatId param error");
            return;
        }
        IMClient.getInstance().readSession(obtainSessionIdFromArgs());
        jsCallback();
    }
}
