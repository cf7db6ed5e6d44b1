/*
 * Answers the JS call dxsdk.saveFolderDir with the media folder IMClient reports for a positive
 * type, returned as {"folder": ...}. Unlike the save-path lookup, it needs no url.
 */
package com.sankuai.xm.integration.knb.handler;

import com.dianping.titans.js.JsHandlerFactory;
import com.sankuai.xm.integration.knb.DxsdkConstants;
import com.sankuai.xm.im.IMClient;

/**
 * 获取媒体文件夹
 */
public class GetMediaFolderJsHandler extends BaseIMJsHandler {

    public static void registerJsHandler() {
        JsHandlerFactory.registerJsHandler("dxsdk.saveFolderDir",
                "O9EfpgclrnpCb5EKLoOBkMqi1Jy/CpZ+8fJg37V2sw7qcFWhG8yoV4+ONSwiXmum1uleCoBHNOQSNaabtXhj+w==",
                GetMediaFolderJsHandler.class);
    }

    @Override
    protected void innerExe() {
        // A missing type defaults to 0 and is rejected with 10000 (missing parameter), so only positive values reach
        // getMediaFolder.
        int type = jsBean().d.optInt("type", 0);
        if (type <= 0) {
            jsCallbackError(DxsdkConstants.ErrorCode.CODE_10000, "type param error");
            return;
        }
        // The folder string goes to the page exactly as returned, with no file name appended.
        String folder = IMClient.getInstance().getMediaFolder(type);
        jsCallback("{\"folder\": \"" + folder + "\"}");
    }
}
