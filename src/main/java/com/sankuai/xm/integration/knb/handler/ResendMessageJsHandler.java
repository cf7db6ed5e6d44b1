package com.sankuai.xm.integration.knb.handler;

import com.dianping.titans.js.JsHandlerFactory;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.message.bean.Message2;
import com.sankuai.xm.integration.knb.DxsdkConstants;

/**
 * dxsdk.resendMessage: {uuid} sends a failed message again and answers {"message"}; the pages that registered
 * dxsdk.messagesStatusChange hear how the send ended. A missing uuid, or one of no message, answers 10000; a message
 * that has not failed, or a send that fails again, 19000.
 */
public class ResendMessageJsHandler extends BaseIMJsHandler {

    public static void registerJsHandler() {
        JsHandlerFactory.registerJsHandler(DxsdkConstants.MethodName.RESEND_MESSAGE, ResendMessageJsHandler.class);
    }

    @Override
    protected void innerExe() {
        Message2 message = uuidMessage();
        if (message == null) {
            return;
        }
        int result = IMClient.getInstance().resendMessage(message);
        if (result == IMClient.WRONG_STATE) {
            jsCallbackError(DxsdkConstants.ErrorCode.CODE_19000, "message has not failed");
            return;
        }
        publishStatus(message, result, false);
        if (result != 0) {
            jsCallbackError(DxsdkConstants.ErrorCode.CODE_19000, "resend failed: " + result);
            return;
        }
        answerMessage(message);
    }
}
