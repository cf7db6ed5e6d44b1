package com.sankuai.xm.integration.knb.handler;

import com.dianping.titans.js.JsHandlerFactory;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.integration.knb.DxsdkConstants;

/**
 * dxsdk.setAllowBackgroundLogin: {allow: 1 or 0} lets the IM link sign in while the app is in the background, or not;
 * answers {}. No allow answers 10000.
 */
public class AllowBackgroundLoginJsHandler extends BaseIMJsHandler {

    public static void registerJsHandler() {
        JsHandlerFactory.registerJsHandler(DxsdkConstants.MethodName.SET_ALLOW_BACKGROUND_LOGIN, AllowBackgroundLoginJsHandler.class);
    }

    @Override
    protected void innerExe() {
        if (!jsBean().d.has("allow")) {
            jsCallbackError(DxsdkConstants.ErrorCode.CODE_10000, "allow param error");
            return;
        }
        IMClient.getInstance().setAllowBackgroundLogin(jsBean().d.optInt("allow") == DxsdkConstants.BooleanFlag.VALUE_1);
        jsCallback();
    }
}
