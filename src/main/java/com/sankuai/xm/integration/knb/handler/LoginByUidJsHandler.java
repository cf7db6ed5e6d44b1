package com.sankuai.xm.integration.knb.handler;

import com.dianping.titans.js.JsHandlerFactory;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.integration.knb.DxsdkConstants;

/**
 * dxsdk.loginUid: {uid, token} signs the user in; answers {"uid"}, and dxsdk.loginStatus tells the link's state. No
 * uid answers 10000, a sign-in before dxsdk.init 19000.
 */
public class LoginByUidJsHandler extends BaseIMJsHandler {

    public static void registerJsHandler() {
        JsHandlerFactory.registerJsHandler(DxsdkConstants.MethodName.LOGIN_UID, LoginByUidJsHandler.class);
    }

    @Override
    protected void innerExe() {
        long uid = jsBean().d.optLong("uid");
        if (uid <= 0) {
            jsCallbackError(DxsdkConstants.ErrorCode.CODE_10000, "uid param error");
            return;
        }
        if (!IMClient.getInstance().loginByUid(uid, jsBean().d.optString("token", ""))) {
            jsCallbackError(DxsdkConstants.ErrorCode.CODE_19000, "call dxsdk.init first");
            return;
        }
        jsCallback("{\"uid\": \"" + uid + "\"}");
    }
}
