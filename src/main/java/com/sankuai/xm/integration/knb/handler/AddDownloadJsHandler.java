package com.sankuai.xm.integration.knb.handler;

import com.dianping.titans.js.JsHandlerFactory;
import com.sankuai.xm.base.util.StringUtils;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.integration.knb.DxsdkConstants;

/**
 * dxsdk.addDownload: {"type": media type, "url"} → {"path": where the file is saved}. The download runs on; its
 * progress, success or failure reach the page as dxsdk.mediaDownload events.
 */
public class AddDownloadJsHandler extends BaseIMJsHandler {

    public static void registerJsHandler() {
        JsHandlerFactory.registerJsHandler(DxsdkConstants.MethodName.ADD_DOWNLOAD, AddDownloadJsHandler.class);
    }

    @Override
    protected void innerExe() {
        int type = jsBean().d.optInt("type", 0);
        if (type <= 0) {
            jsCallbackError(DxsdkConstants.ErrorCode.CODE_10000, "type param error");
            return;
        }
        String url = jsBean().d.optString("url", "");
        if (StringUtils.isEmpty(url)) {
            jsCallbackError(DxsdkConstants.ErrorCode.CODE_10000, "url param error");
            return;
        }
        String path = IMClient.getInstance().addDownload(url, type);
        jsCallback("{\"path\": \"" + path + "\"}");
    }
}
