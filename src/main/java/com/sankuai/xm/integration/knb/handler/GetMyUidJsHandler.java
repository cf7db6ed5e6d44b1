/*
 * Exposes the current IM user's uid to web pages under the JS bridge name dxsdk.getMyDXUid,
 * answering from the shared IMClient instance.
 */
package com.sankuai.xm.integration.knb.handler;

import com.dianping.titans.js.JsHandlerFactory;
import com.sankuai.xm.im.IMClient;

public class GetMyUidJsHandler extends BaseIMJsHandler{

    public static void registerJsHandler() {
        JsHandlerFactory.registerJsHandler("dxsdk.getMyDXUid", "G/ks2OC4RiJbvnlG7QzAS0RjbkLcLMceIExesMKhrc2uNw6UVHyrUkN+ZTjq2KChCYgPjHYKrA3jMjtOXJhriw==", GetMyUidJsHandler.class);
    }

    @Override
    protected void innerExe() {
        // The uid sits inside quotes, so the page receives it as a JSON string, e.g. {"uid":
        // "42"}.
        jsCallback("{\"uid\": \"" + IMClient.getInstance().getUid() + "\"}");
    }
}
