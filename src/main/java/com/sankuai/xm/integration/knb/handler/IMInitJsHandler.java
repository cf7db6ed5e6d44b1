package com.sankuai.xm.integration.knb.handler;

import com.dianping.titans.js.JsHandlerFactory;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.integration.knb.DxsdkConstants;

/**
 * dxsdk.init: {appId} sets the IM SDK up for the page's app, which a sign-in needs; answers {}. No appId answers
 * 10000.
 */
public class IMInitJsHandler extends BaseIMJsHandler {

    public static void registerJsHandler() {
        JsHandlerFactory.registerJsHandler(DxsdkConstants.MethodName.INIT, IMInitJsHandler.class);
    }

    @Override
    protected void innerExe() {
        int appId = jsBean().d.optInt("appId");
        if (appId <= 0) {
            jsCallbackError(DxsdkConstants.ErrorCode.CODE_10000, "appId param error");
            return;
        }
        IMClient.getInstance().init((short) appId);
        jsCallback();
    }
}
