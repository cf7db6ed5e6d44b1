/*
 * Answers the JS bridge call dxsdk.isDXSDKLogin with the login state read from the shared IMClient
 * instance.
 */
package com.sankuai.xm.integration.knb.handler;

import com.dianping.titans.js.JsHandlerFactory;
import com.sankuai.xm.im.IMClient;

public class IsLoginJsHandler extends BaseIMJsHandler {

    public static void registerJsHandler() {
        JsHandlerFactory.registerJsHandler("dxsdk.isDXSDKLogin", "t/85iNr1Wc6mFPt8gxSLnrGfSahYQJqVd4gof2mbqxhYRjQ95GDuO5/G2tlint4/kZx78xmOqMjpAMjfIuxZ7A==", IsLoginJsHandler.class);
    }

    @Override
    protected void innerExe() {
        // The boolean is appended unquoted, so the page gets a JSON boolean, e.g. {"isLogin": true
        // }.
        jsCallback("{\"isLogin\": " + (IMClient.getInstance().isLogin()) + " }");

    }



}
