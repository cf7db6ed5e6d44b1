package com.sankuai.xm.integration.knb.handler;

import com.dianping.titans.js.JsHandlerFactory;
import com.sankuai.xm.integration.knb.DxsdkConstants;

/**
 * dxsdk.sendGroupOpposite: the user's read receipt for messages of a group chat, {"chatId", "uuids"} → {"uuids"} now read.
 */
public class SendGroupOppositeJsHandler extends BaseOppositeJsHandler {

    public static void registerJsHandler() {
        JsHandlerFactory.registerJsHandler(DxsdkConstants.MethodName.SEND_GROUP_OPPOSITE, SendGroupOppositeJsHandler.class);
    }

    @Override
    protected void innerExe() {
        send(GROUP);
    }
}
