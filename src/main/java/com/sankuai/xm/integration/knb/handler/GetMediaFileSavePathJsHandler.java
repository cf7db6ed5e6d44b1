/*
 * Builds the local path where a media file of a given type would be saved. It checks type first
 * and url second, then joins IMClient's folder for that type with the file name taken from the
 * url, and returns the result to the page as {"path": ...}.
 */
package com.sankuai.xm.integration.knb.handler;

import com.dianping.titans.js.JsHandlerFactory;
import com.sankuai.xm.integration.knb.DxsdkConstants;
import com.sankuai.xm.base.util.ResultCallback;
import com.sankuai.xm.base.util.StringUtils;
import com.sankuai.xm.im.IMClient;

/**
 * 获取媒体文件保存路径
 */
public class GetMediaFileSavePathJsHandler extends BaseIMJsHandler {

    public static void registerJsHandler() {
        JsHandlerFactory.registerJsHandler("dxsdk.saveFilePath",
                "dDwiZOonlOHEDHV/PoNjgYeTmXHkif9jQChcuK+bVA4Ocr33ApVm625NS7I4aa3zqeojiYoMAaSElipR8K4Ntg==",
                GetMediaFileSavePathJsHandler.class);
    }

    @Override
    protected void innerExe() {
        int type = jsBean().d.optInt("type", 0);
        // A missing type defaults to 0, so an absent, zero or negative type fails with 10000
        // before the url is read.
        if (type <= 0) {
            jsCallbackError(DxsdkConstants.ErrorCode.CODE_10000, "type param error");
            return;
        }

        String url = jsBean().d.optString("url", "");
        if (StringUtils.isEmpty(url)) {
            jsCallbackError(DxsdkConstants.ErrorCode.CODE_10000, "url param error");
            return;
        }

        String folder = IMClient.getInstance().getMediaFolder(type);
        String fileName = ResultCallback.getFileName(url);
        String filePath = ResultCallback.joinPath(folder, fileName);
        jsCallback("{\"path\": \"" + filePath + "\"}");
    }
}
