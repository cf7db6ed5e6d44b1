package com.sankuai.xm.integration.knb.handler;

import com.dianping.titans.js.JsHandlerFactory;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.integration.knb.DxsdkConstants;

/**
 * dxsdk.loginPassport: {token} signs in the user of the passport token; answers {"uid"} of that user, and
 * dxsdk.loginStatus tells the link's state. No token answers 10000, a sign-in before dxsdk.init 19000.
 */
public class LoginByPassportJsHandler extends BaseIMJsHandler {

    public static void registerJsHandler() {
        JsHandlerFactory.registerJsHandler(DxsdkConstants.MethodName.LOGIN_PASSPORT, LoginByPassportJsHandler.class);
    }

    @Override
    protected void innerExe() {
        String token = jsBean().d.optString("token", "");
        if (token.isEmpty()) {
            jsCallbackError(DxsdkConstants.ErrorCode.CODE_10000, "token param error");
            return;
        }
        long uid = IMClient.getInstance().loginByPassport(token);
        if (uid == 0) {
            jsCallbackError(DxsdkConstants.ErrorCode.CODE_19000, "call dxsdk.init first");
            return;
        }
        jsCallback("{\"uid\": \"" + uid + "\"}");
    }
}
