package com.sankuai.xm.integration.knb.handler;

import com.dianping.titans.js.JsHandlerFactory;
import com.sankuai.xm.integration.knb.DxsdkConstants;

/**
 * dxsdk.queryPersonOpposite: who has read messages of a person chat, {"chatId", "uuids"} → {"opposites"}.
 */
public class QueryPersonOppositeJsHandler extends BaseOppositeJsHandler {

    public static void registerJsHandler() {
        JsHandlerFactory.registerJsHandler(DxsdkConstants.MethodName.QUERY_PERSON_OPPOSITE, QueryPersonOppositeJsHandler.class);
    }

    @Override
    protected void innerExe() {
        query(PERSON);
    }
}
