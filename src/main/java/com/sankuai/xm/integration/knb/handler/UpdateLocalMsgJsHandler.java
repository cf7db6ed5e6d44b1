package com.sankuai.xm.integration.knb.handler;

import com.dianping.titans.js.JsHandlerFactory;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.integration.knb.DxsdkConstants;

/**
 * dxsdk.updateLocalMessage: {uuid, content} gives the kept message a new content and answers {"message"}. A missing
 * uuid or content answers 10000, no such message 10010, a content over the IM client's limit 10011.
 */
public class UpdateLocalMsgJsHandler extends BaseIMJsHandler {

    public static void registerJsHandler() {
        JsHandlerFactory.registerJsHandler(DxsdkConstants.MethodName.UPDATE_LOCAL_MESSAGE, UpdateLocalMsgJsHandler.class);
    }

    @Override
    protected void innerExe() {
        String uuid = jsBean().d.optString("uuid", "");
        String content = jsBean().d.optString("content", "");
        if (uuid.isEmpty() || content.isEmpty()) {
            jsCallbackError(DxsdkConstants.ErrorCode.CODE_10000, "uuid or content param error");
            return;
        }
        int result = IMClient.getInstance().updateLocalMessage(uuid, content);
        if (result != 0) {
            jsCallbackError(result == IMClient.NOT_FOUND ? DxsdkConstants.ErrorCode.CODE_10010
                    : DxsdkConstants.ErrorCode.CODE_10011, "update failed: " + result);
            return;
        }
        answerMessage(IMClient.getInstance().getMessage(uuid));
    }
}
