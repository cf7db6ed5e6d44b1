/*
 * Answers whether read receipts are on in group chats; the inherited isSupport does the work.
 */
package com.sankuai.xm.integration.knb.handler;

import com.dianping.titans.js.JsHandlerFactory;
import com.sankuai.xm.integration.knb.DxsdkConstants;

/**
 * dxsdk.isSupportGroupOpposite: whether read receipts are on in group chats, {"isSupport"}.
 */
public class SupportGroupOppositeJsHandler extends BaseOppositeJsHandler {

    public static void registerJsHandler() {
        JsHandlerFactory.registerJsHandler(DxsdkConstants.MethodName.IS_SUPPORT_GROUP_OPPOSITE, SupportGroupOppositeJsHandler.class);
    }

    @Override
    protected void innerExe() {
        // Only the GROUP constant sets this apart from the person and pub variants.
        isSupport(GROUP);
    }
}
