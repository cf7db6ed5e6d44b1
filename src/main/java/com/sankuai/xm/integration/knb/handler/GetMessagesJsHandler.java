package com.sankuai.xm.integration.knb.handler;

import com.dianping.titans.js.JsHandlerFactory;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.integration.knb.DxsdkConstants;
import com.sankuai.xm.integration.knb.utils.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * dxsdk.getMessages: {chatId, sessionType, timeRange: [from, to]} answers {"messages"}, the session's messages whose
 * sts lies in the range (both ends in), oldest first; a timeRange that is not two numbers answers 10000.
 */
public class GetMessagesJsHandler extends BaseIMJsHandler {

    public static void registerJsHandler() {
        JsHandlerFactory.registerJsHandler(DxsdkConstants.MethodName.GET_MESSAGES, GetMessagesJsHandler.class);
    }

    @Override
    protected void innerExe() {
        JSONArray range = jsBean().d.optJSONArray(DxsdkConstants.ParamKey.TIME_RANGE);
        if (range == null || range.length() != 2 || Double.isNaN(range.optDouble(0)) || Double.isNaN(range.optDouble(1))) {
            jsCallbackError(DxsdkConstants.ErrorCode.CODE_10000, "timeRange param error");
            return;
        }
        try {
            JSONObject answer = new JSONObject();
            answer.put("messages", JsonUtils.messagesToJson(IMClient.getInstance().getMessages(
                    obtainSessionIdFromArgs(), range.optLong(0), range.optLong(1))));
            jsCallback(answer);
        } catch (JSONException e) {
            jsCallbackError(DxsdkConstants.ErrorCode.CODE_19000, e.getMessage());
        }
    }
}
