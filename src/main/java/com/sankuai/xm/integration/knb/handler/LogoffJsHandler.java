/*
 * Lets a web page log the IM client out through dxsdk.logout, calling IMClient.logoff and then
 * answering the page with an empty callback.
 */
package com.sankuai.xm.integration.knb.handler;

import com.dianping.titans.js.JsHandlerFactory;
import com.sankuai.xm.im.IMClient;

public class LogoffJsHandler extends BaseIMJsHandler {

    public static void registerJsHandler() {
        JsHandlerFactory.registerJsHandler("dxsdk.logout", "bucVg7D0rUzHagMBvKIUYkPszbqYbpDvJBuUaxUqRVGDnsk5xnyi2s8qdc58p4B4FwUzf14IapD1u5yjIKAwDA==", LogoffJsHandler.class);
    }

    @Override
    protected void innerExe() {
        IMClient.getInstance().logoff();
        // The callback is sent only after logoff() returns.
        jsCallback();
    }

}
