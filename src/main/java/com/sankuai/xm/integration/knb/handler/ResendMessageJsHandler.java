package com.sankuai.xm.integration.knb.handler;

import com.dianping.titans.js.JsHandlerFactory;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.message.bean.Message2;
import com.sankuai.xm.integration.knb.DxsdkConstants;
import com.sankuai.xm.integration.knb.publish.BasePublisher;
import com.sankuai.xm.integration.knb.publish.MessageStatusPublisher;
import com.sankuai.xm.integration.knb.publish.PublisherRegistry;
import com.sankuai.xm.integration.knb.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * dxsdk.resendMessage: {uuid} sends a failed message again and answers {"message"}; the pages that registered
 * dxsdk.messagesStatusChange hear how the send ended. A missing uuid, or one of no message, answers 10000; a message
 * that has not failed, or a send that fails again, 19000.
 */
public class ResendMessageJsHandler extends BaseIMJsHandler {

    public static void registerJsHandler() {
        JsHandlerFactory.registerJsHandler(DxsdkConstants.MethodName.RESEND_MESSAGE, ResendMessageJsHandler.class);
    }

    @Override
    protected void innerExe() {
        String uuid = jsBean().d.optString("uuid", "");
        Message2 message = uuid.isEmpty() ? null : IMClient.getInstance().getMessage(uuid);
        if (message == null) {
            jsCallbackError(DxsdkConstants.ErrorCode.CODE_10000, "uuid param error");
            return;
        }
        int result = IMClient.getInstance().resendMessage(message);
        if (result == IMClient.WRONG_STATE) {
            jsCallbackError(DxsdkConstants.ErrorCode.CODE_19000, "message has not failed");
            return;
        }
        for (BasePublisher publisher : PublisherRegistry.getInstance().findByName(DxsdkConstants.EventName.MESSAGES_STATUS_CHANGE)) {
            if (result == 0) {
                ((MessageStatusPublisher) publisher).onSuccess(message);
            } else {
                ((MessageStatusPublisher) publisher).onFailure(message, result);
            }
        }
        if (result != 0) {
            jsCallbackError(DxsdkConstants.ErrorCode.CODE_19000, "resend failed: " + result);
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
