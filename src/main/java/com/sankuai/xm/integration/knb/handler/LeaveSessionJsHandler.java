/*
 * Lets a web page leave an IM session through dxsdk.leaveSession: innerExe passes the session id
 * taken from the call's arguments to IMClient.leaveSession, then calls back.
 */
package com.sankuai.xm.integration.knb.handler;

import com.dianping.titans.js.JsHandlerFactory;
import com.sankuai.xm.im.IMClient;

public class LeaveSessionJsHandler extends BaseIMJsHandler {

    public static void registerJsHandler() {
        JsHandlerFactory.registerJsHandler("dxsdk.leaveSession", "Mqx5uQRipT5QrWQ05xxKYKjaG3dTP0huokP14FSZnSjlnp7OCYdQlbE4ehxg/U9lQDq9PrnVeq6c4534jwUorA==", LeaveSessionJsHandler.class);
    }

    @Override
    protected void innerExe() {
        IMClient.getInstance().leaveSession(obtainSessionIdFromArgs());
        // The callback carries no data and is made only after leaveSession returns.
        jsCallback();
    }
}
