package com.sankuai.xm.integration.knb.handler;

import com.dianping.titans.js.JsHandlerFactory;
import com.sankuai.xm.integration.knb.DxsdkConstants;
import com.sankuai.xm.base.util.StringUtils;
import com.sankuai.xm.im.IMClient;

/**
 * 取消下载
 */
public class CancelDownloadJsHandler extends BaseIMJsHandler {

    public static void registerJsHandler() {
        JsHandlerFactory.registerJsHandler("dxsdk.cancelDownload",
                "kh7h309SwxKDpM65YHku09krKAZ2pnxvCTE8jZuaraL1F9aQ+vN8f/5DGcJooXnKW6N6qBy2hszySZW4srJzZQ==",
                CancelDownloadJsHandler.class);
    }

    @Override
    protected void innerExe() {
        String url = jsBean().d.optString("url", "");
        // A missing url key falls back to "" and is rejected with code 10000 (missing parameter) before any cancel is
        // attempted.
        if (StringUtils.isEmpty(url)) {
            jsCallbackError(DxsdkConstants.ErrorCode.CODE_10000, "url param error");
            return;
        }
        IMClient.getInstance().cancelDownload(url);
        // Success is reported as soon as cancelDownload returns.
        jsCallback();
    }
}
