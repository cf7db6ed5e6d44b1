package com.sankuai.xm.integration.knb.handler;

import com.dianping.titans.js.JsHandlerFactory;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.message.bean.TextMessage;
import com.sankuai.xm.im.session.SessionId;
import com.sankuai.xm.integration.knb.DxsdkConstants;

/**
 * dxsdk.sendMessage: {chatId, sessionType, channel, type, content} sends a text message (type 1) in the session and
 * answers {"message"}; the pages that registered dxsdk.messagesStatusChange hear it sending while it waits for the IM
 * link, and how the send ended. Other message types answer 10001, a missing content 10000, a failed send 19000 with
 * the IM client's code.
 */
public class SendMessageJsHandler extends BaseIMJsHandler {

    public static void registerJsHandler() {
        JsHandlerFactory.registerJsHandler(DxsdkConstants.MethodName.SEND_MESSAGE, SendMessageJsHandler.class);
    }

    @Override
    protected void innerExe() {
        if (jsBean().d.optInt("type", DxsdkConstants.MessageType.VALUE_1) != DxsdkConstants.MessageType.VALUE_1) {
            jsCallbackError(DxsdkConstants.ErrorCode.CODE_10001, "only text messages can be sent");
            return;
        }
        String content = jsBean().d.optString("content", "");
        if (content.isEmpty()) {
            jsCallbackError(DxsdkConstants.ErrorCode.CODE_10000, "content param error");
            return;
        }
        SessionId sessionId = obtainSessionIdFromArgs();
        TextMessage message = new TextMessage(content);
        message.chatId = sessionId.getChatId();
        message.category = sessionId.getCategory();
        message.channel = (short) jsBean().d.optInt("channel", 0);
        int result = IMClient.getInstance().sendMessage(message, false, code -> publishStatus(message, code, false));
        if (message.msgStatus == IMClient.STATUS_SENDING) {
            publishStatus(message, result, false);
        }
        if (result != 0) {
            jsCallbackError(DxsdkConstants.ErrorCode.CODE_19000, "send failed: " + result);
            return;
        }
        answerMessage(message);
    }
}
