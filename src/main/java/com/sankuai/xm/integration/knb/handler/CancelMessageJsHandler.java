package com.sankuai.xm.integration.knb.handler;

import com.dianping.titans.js.JsHandlerFactory;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.message.bean.Message2;
import com.sankuai.xm.integration.knb.DxsdkConstants;

/**
 * dxsdk.cancelMessage: {uuid} stops a message that is still sending (canceled) and answers {"message"}; the pages
 * that registered dxsdk.messagesStatusChange hear of it. A missing uuid, or one of no message, answers 10000; a
 * message no longer sending 19000.
 */
public class CancelMessageJsHandler extends BaseIMJsHandler {

    public static void registerJsHandler() {
        JsHandlerFactory.registerJsHandler(DxsdkConstants.MethodName.CANCEL_MESSAGE, CancelMessageJsHandler.class);
    }

    @Override
    protected void innerExe() {
        Message2 message = uuidMessage();
        if (message == null) {
            return;
        }
        int result = IMClient.getInstance().cancelMessage(message);
        if (result != 0) {
            jsCallbackError(DxsdkConstants.ErrorCode.CODE_19000, "message is not sending");
            return;
        }
        publishStatus(message, result, true);
        answerMessage(message);
    }
}
