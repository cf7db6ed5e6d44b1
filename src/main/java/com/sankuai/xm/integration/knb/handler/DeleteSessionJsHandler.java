package com.sankuai.xm.integration.knb.handler;

import com.dianping.titans.js.JsHandlerFactory;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.integration.knb.DxsdkConstants;

/**
 * dxsdk.deleteSession: {chatId, sessionType} deletes the session with all its messages; answers {}, and
 * dxsdk.sessionsChange carries it with isDeleted. No chatId answers 10000.
 */
public class DeleteSessionJsHandler extends BaseIMJsHandler {

    public static void registerJsHandler() {
        JsHandlerFactory.registerJsHandler(DxsdkConstants.MethodName.DELETE_SESSION, DeleteSessionJsHandler.class);
    }

    @Override
    protected void innerExe() {
        if (jsBean().d.optLong("chatId") <= 0) {
            jsCallbackError(DxsdkConstants.ErrorCode.CODE_10000, "chatId param error");
            return;
        }
        IMClient.getInstance().deleteSession(obtainSessionIdFromArgs());
        jsCallback();
    }
}
