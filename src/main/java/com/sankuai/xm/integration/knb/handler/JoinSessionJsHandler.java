/*
 * Lets a web page enter an IM session through dxsdk.enterSession: innerExe passes the session id
 * taken from the call's arguments to IMClient.joinSession, then calls back.
 */
package com.sankuai.xm.integration.knb.handler;

import com.dianping.titans.js.JsHandlerFactory;
import com.sankuai.xm.im.IMClient;

public class JoinSessionJsHandler extends BaseIMJsHandler {

    public static void registerJsHandler() {
        JsHandlerFactory.registerJsHandler("dxsdk.enterSession", "lYQ0gmPCw6hRVAPWYAymlK8NJQdX1ChQM6HEVcEIzXsF26mmPKbOZVN6dNc4UEUhaEidp0t1dAgt1uyYSJ6g+Q==", JoinSessionJsHandler.class);
    }

    @Override
    protected void innerExe() {
        IMClient.getInstance().joinSession(obtainSessionIdFromArgs());
        // The callback carries no data and is made only after joinSession returns.
        jsCallback();
    }

}
