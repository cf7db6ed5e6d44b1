package com.sankuai.xm.integration.knb.handler;

import com.dianping.titans.js.JsHandlerFactory;
import com.sankuai.xm.integration.knb.DxsdkConstants;

/**
 * dxsdk.sendPubOpposite: the user's read receipt for messages of a pub chat, {"chatId", "uuids"} → {"uuids"} now read.
 */
public class SendPubOppositeJsHandler extends BaseOppositeJsHandler {

    public static void registerJsHandler() {
        JsHandlerFactory.registerJsHandler(DxsdkConstants.MethodName.SEND_PUB_OPPOSITE, SendPubOppositeJsHandler.class);
    }

    @Override
    protected void innerExe() {
        send(PUB);
    }
}
