package com.sankuai.xm.integration.knb.handler;

import com.dianping.titans.js.JsHandlerFactory;
import com.sankuai.xm.integration.knb.DxsdkConstants;

/**
 * dxsdk.queryPubOpposite: who has read messages of a pub chat, {"chatId", "uuids"} → {"opposites"}.
 */
public class QueryPubOppositeJsHandler extends BaseOppositeJsHandler {

    public static void registerJsHandler() {
        JsHandlerFactory.registerJsHandler(DxsdkConstants.MethodName.QUERY_PUB_OPPOSITE, QueryPubOppositeJsHandler.class);
    }

    @Override
    protected void innerExe() {
        query(PUB);
    }
}
