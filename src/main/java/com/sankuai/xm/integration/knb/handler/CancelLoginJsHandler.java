/*
 * Bridges the JS call dxsdk.loginCancel to IMClient.cancelLogin and answers the page with an empty
 * success callback.
 */
package com.sankuai.xm.integration.knb.handler;

import com.dianping.titans.js.JsHandlerFactory;
import com.sankuai.xm.im.IMClient;

/**
 * 取消登录
 */
public class CancelLoginJsHandler extends BaseIMJsHandler {
    public static void registerJsHandler() {
        JsHandlerFactory.registerJsHandler("dxsdk.loginCancel",
                "QmxvbSvrhTZqbZojXEABlaxILdRtnct3DXXOpfczmbr/OprcVCdnpu9lXpvx/mQRi2OjW54RfnbBLF7G23IAsQ==",
                CancelLoginJsHandler.class);
    }

    @Override
    protected void innerExe() {
        IMClient.getInstance().cancelLogin();
        // Success is reported as soon as cancelLogin returns, and no outcome of the cancel is
        // passed back.
        jsCallback();
    }
}
