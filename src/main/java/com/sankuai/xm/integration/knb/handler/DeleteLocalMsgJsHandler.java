package com.sankuai.xm.integration.knb.handler;

import com.dianping.titans.js.JsHandlerFactory;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.message.bean.Message2;
import com.sankuai.xm.integration.knb.DxsdkConstants;

/**
 * dxsdk.deleteLocalMessage: {uuid} removes the message from this device and answers {"message"}, the one removed; a
 * missing uuid, or one of no message, answers 10000.
 */
public class DeleteLocalMsgJsHandler extends BaseIMJsHandler {

    public static void registerJsHandler() {
        JsHandlerFactory.registerJsHandler(DxsdkConstants.MethodName.DELETE_LOCAL_MESSAGE, DeleteLocalMsgJsHandler.class);
    }

    @Override
    protected void innerExe() {
        Message2 message = uuidMessage();
        if (message == null) {
            return;
        }
        IMClient.getInstance().deleteLocalMessage(message.uuid);
        answerMessage(message);
    }
}
