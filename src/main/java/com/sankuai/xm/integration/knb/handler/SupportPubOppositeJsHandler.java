/*
 * Answers whether read receipts are on in pub chats; the inherited isSupport does the work.
 */
package com.sankuai.xm.integration.knb.handler;

import com.dianping.titans.js.JsHandlerFactory;
import com.sankuai.xm.integration.knb.DxsdkConstants;

/**
 * dxsdk.isSupportPubOpposite: whether read receipts are on in pub chats, {"isSupport"}.
 */
public class SupportPubOppositeJsHandler extends BaseOppositeJsHandler {

    public static void registerJsHandler() {
        JsHandlerFactory.registerJsHandler(DxsdkConstants.MethodName.IS_SUPPORT_PUB_OPPOSITE, SupportPubOppositeJsHandler.class);
    }

    @Override
    protected void innerExe() {
        // Only the PUB constant sets this apart from the group and person variants.
        isSupport(PUB);
    }
}
