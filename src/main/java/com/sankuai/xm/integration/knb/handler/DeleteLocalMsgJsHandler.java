package com.sankuai.xm.integration.knb.handler;

import com.dianping.titans.js.JsHandlerFactory;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.message.bean.Message2;
import com.sankuai.xm.integration.knb.DxsdkConstants;
import com.sankuai.xm.integration.knb.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * dxsdk.deleteLocalMessage: {uuid} removes the message from this device and answers {"message"}, the one removed; a
 * missing uuid, or one of no message, answers 10000.
 */
public class DeleteLocalMsgJsHandler extends BaseIMJsHandler {

    public static void registerJsHandler() {
        JsHandlerFactory.registerJsHandler(DxsdkConstants.MethodName.DELETE_LOCAL_MESSAGE, DeleteLocalMsgJsHandler.class);
    }

    @Override
    protected void innerExe() {
        String uuid = jsBean().d.optString("uuid", "");
        Message2 message = uuid.isEmpty() ? null : IMClient.getInstance().deleteLocalMessage(uuid);
        if (message == null) {
            jsCallbackError(DxsdkConstants.ErrorCode.CODE_10000, "uuid param error");
            return;
        }
        try {
            JSONObject answer = new JSONObject();
            answer.put("message", JsonUtils.messageToJson(message));
            jsCallback(answer);
        } catch (JSONException e) {
            jsCallbackError(DxsdkConstants.ErrorCode.CODE_19000, e.getMessage());
        }
    }
}
