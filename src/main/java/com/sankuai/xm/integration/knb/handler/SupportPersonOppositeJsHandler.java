/*
 * Answers whether read receipts are on in person chats; the inherited isSupport does the work.
 */
package com.sankuai.xm.integration.knb.handler;

import com.dianping.titans.js.JsHandlerFactory;
import com.sankuai.xm.integration.knb.DxsdkConstants;

/**
 * dxsdk.isSupportPersonOpposite: whether read receipts are on in person chats, {"isSupport"}.
 */
public class SupportPersonOppositeJsHandler extends BaseOppositeJsHandler {

    public static void registerJsHandler() {
        JsHandlerFactory.registerJsHandler(DxsdkConstants.MethodName.IS_SUPPORT_PERSON_OPPOSITE, SupportPersonOppositeJsHandler.class);
    }

    @Override
    protected void innerExe() {
        // Only the PERSON constant sets this apart from the group and pub variants.
        isSupport(PERSON);
    }
}
