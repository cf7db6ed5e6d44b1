package com.sankuai.xm.integration.knb.handler;

import com.dianping.titans.js.JsHandlerFactory;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.message.bean.Message2;
import com.sankuai.xm.im.session.SessionId;
import com.sankuai.xm.integration.knb.DxsdkConstants;

/**
 * dxsdk.insertLocalMessage: {chatId, sessionType, channel, type, content} keeps a message in the session on this
 * device only and answers {"message"}. A missing content answers 10000, a content that does not fit the type (text is
 * any text, other types a JSON object of their fields) 10006, a session without a chat id 10007.
 */
public class InsertLocalMsgJsHandler extends BaseIMJsHandler {

    public static void registerJsHandler() {
        JsHandlerFactory.registerJsHandler(DxsdkConstants.MethodName.INSERT_LOCAL_MESSAGE, InsertLocalMsgJsHandler.class);
    }

    @Override
    protected void innerExe() {
        String content = jsBean().d.optString("content", "");
        if (content.isEmpty()) {
            jsCallbackError(DxsdkConstants.ErrorCode.CODE_10000, "content param error");
            return;
        }
        SessionId sessionId = obtainSessionIdFromArgs();
        Message2 message = new Message2();
        message.msgType = jsBean().d.optInt("type", DxsdkConstants.MessageType.VALUE_1);
        message.content = content;
        message.chatId = sessionId.getChatId();
        message.category = sessionId.getCategory();
        message.channel = (short) jsBean().d.optInt("channel", 0);
        int result = IMClient.getInstance().insertLocalMessage(message);
        if (result != 0) {
            jsCallbackError(result == IMClient.BAD_CONTENT ? DxsdkConstants.ErrorCode.CODE_10006
                    : DxsdkConstants.ErrorCode.CODE_10007, "insert failed: " + result);
            return;
        }
        answerMessage(message);
    }
}
