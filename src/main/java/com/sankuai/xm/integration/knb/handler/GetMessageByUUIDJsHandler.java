/*
 * Looks up one message for the JS call dxsdk.getMessageByUUID, by uuid when one is given and
 * otherwise by mid, within the handler's category. The lookup is asynchronous. Both callbacks feed
 * into onMessageResult, which wraps the message as {"message": ...} or reports the failure to the
 * page.
 */
package com.sankuai.xm.integration.knb.handler;

import android.text.TextUtils;

import com.dianping.titans.js.JsHandlerFactory;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.message.bean.Message2;
import com.sankuai.xm.integration.knb.utils.MessageJsonUtils;

import org.json.JSONObject;

/**
 * 根据消息的uuid或mid获取消息
 */
public class GetMessageByUUIDJsHandler extends BaseIMJsHandler {

    public static void registerJsHandler() {
        JsHandlerFactory.registerJsHandler("dxsdk.getMessageByUUID",
                "AL1L/o+37uwxOvWQm5+qtmjE6wE0B+rfsNwZSBRl8dJ8CYML3fL6sYYQKV+Sl3878L8XDcmENEK0D1gAgYu+2A==",
                GetMessageByUUIDJsHandler.class);
    }

    @Override
    protected void innerExe() {
        String uuid = jsBean().d.optString("uuid");
        long mid = jsBean().d.optLong("mid");
        // Missing keys yield an empty uuid and a mid of 0, so the call fails only when neither key
        // carries a usable value.
        if (TextUtils.isEmpty(uuid) && mid <= 0) {
            jsCallbackErrorMsg("param error");
            return;
        }
        // uuid takes priority, so when both keys are sent, mid is ignored.
        if (!TextUtils.isEmpty(uuid)) {
            IMClient.getInstance().getMessageByUuid(getCategory(), uuid, new IMClient.Callback<Message2>() {
                @Override
                public void onResult(Message2 msg2) {
                    onMessageResult(msg2);
                }
            });
        } else {
            IMClient.getInstance().getMessageByMsgId(getCategory(), mid, new IMClient.Callback<Message2>() {
                @Override
                public void onResult(Message2 msg2) {
                    onMessageResult(msg2);
                }
            });
        }
    }

    private void onMessageResult(Message2 msg2) {
        // Any exception thrown while serialising the message or building the reply is caught, and
        // its message is sent as the error.
        try {
            JSONObject res = new JSONObject();
            res.put("message", MessageJsonUtils.toJson(msg2));
            jsCallback(res);
        } catch (Exception e) {
            jsCallbackErrorMsg(e.getMessage());
        }
    }
}
