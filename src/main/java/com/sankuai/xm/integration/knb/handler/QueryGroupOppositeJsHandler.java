package com.sankuai.xm.integration.knb.handler;

import com.dianping.titans.js.JsHandlerFactory;
import com.sankuai.xm.integration.knb.DxsdkConstants;

/**
 * dxsdk.queryGroupOpposite: who has read messages of a group chat, {"chatId", "uuids"} → {"opposites"}.
 */
public class QueryGroupOppositeJsHandler extends BaseOppositeJsHandler {

    public static void registerJsHandler() {
        JsHandlerFactory.registerJsHandler(DxsdkConstants.MethodName.QUERY_GROUP_OPPOSITE, QueryGroupOppositeJsHandler.class);
    }

    @Override
    protected void innerExe() {
        query(GROUP);
    }
}
