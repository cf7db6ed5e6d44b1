package com.sankuai.xm.integration.knb.handler;

import com.dianping.titans.js.JsHandlerFactory;
import com.sankuai.xm.integration.knb.DxsdkConstants;

/**
 * dxsdk.sendPersonOpposite: the user's read receipt for messages of a person chat, {"chatId", "uuids"} → {"uuids"} now read.
 */
public class SendPersonOppositeJsHandler extends BaseOppositeJsHandler {

    public static void registerJsHandler() {
        JsHandlerFactory.registerJsHandler(DxsdkConstants.MethodName.SEND_PERSON_OPPOSITE, SendPersonOppositeJsHandler.class);
    }

    @Override
    protected void innerExe() {
        send(PERSON);
    }
}
