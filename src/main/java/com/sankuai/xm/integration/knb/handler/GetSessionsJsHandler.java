package com.sankuai.xm.integration.knb.handler;

import com.dianping.titans.js.JsHandlerFactory;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.integration.knb.DxsdkConstants;
import com.sankuai.xm.integration.knb.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * dxsdk.getSessionList: answers {"sessions"}, the session list with each session's unread count and last message,
 * the latest first, as dxsdk.sessionsChange carries sessions.
 */
public class GetSessionsJsHandler extends BaseIMJsHandler {

    public static void registerJsHandler() {
        JsHandlerFactory.registerJsHandler(DxsdkConstants.MethodName.GET_SESSION_LIST, GetSessionsJsHandler.class);
    }

    @Override
    protected void innerExe() {
        try {
            JSONObject answer = new JSONObject();
            answer.put("sessions", JsonUtils.sessionsToJson(IMClient.getInstance().getSessions()));
            jsCallback(answer);
        } catch (JSONException e) {
            jsCallbackError(DxsdkConstants.ErrorCode.CODE_19000, e.getMessage());
        }
    }
}
