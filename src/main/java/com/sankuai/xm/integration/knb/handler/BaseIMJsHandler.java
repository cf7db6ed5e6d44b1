package com.sankuai.xm.integration.knb.handler;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.message.bean.Message2;
import com.sankuai.xm.im.session.SessionId;
import com.sankuai.xm.im.utils.ImLog;
import com.sankuai.xm.integration.knb.DxsdkConstants;
import com.sankuai.xm.integration.knb.publish.BasePublisher;
import com.sankuai.xm.integration.knb.publish.MessageStatusPublisher;
import com.sankuai.xm.integration.knb.publish.PublisherRegistry;
import com.sankuai.xm.integration.knb.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the dxsdk.* handlers: runs innerExe and answers an SDK error (19000) when it throws. The page names a
 * session by its "chatId" and "sessionType" (DxsdkConstants.SessionType: user, group, pub, ...); the category is
 * the type's place in that list, from 1.
 */
public abstract class BaseIMJsHandler extends BaseJsHandler {
    private static final String[] SESSION_TYPES = {
            DxsdkConstants.SessionType.USER, DxsdkConstants.SessionType.GROUP, DxsdkConstants.SessionType.PUB,
            DxsdkConstants.SessionType.CS, DxsdkConstants.SessionType.KF, DxsdkConstants.SessionType.CUSTOM_PEER,
            DxsdkConstants.SessionType.CUSTOM_PUB_SERVICE, DxsdkConstants.SessionType.CUSTOM_PUB_PROXY};

    @Override
    public void exec() {
        try {
            innerExe();
        } catch (Exception e) {
            ImLog.exceptionWithMessage(e, "%s failed", getClass().getSimpleName());
            jsCallbackError(DxsdkConstants.ErrorCode.CODE_19000, String.valueOf(e.getMessage()));
        }
    }

    protected abstract void innerExe();

    /** The category of the page's "sessionType"; a user chat when it names none. */
    protected short getCategory() {
        String type = jsBean().d.optString("sessionType", DxsdkConstants.SessionType.USER);
        for (int i = 0; i < SESSION_TYPES.length; i++) {
            if (SESSION_TYPES[i].equals(type)) {
                return (short) (i + 1);
            }
        }
        return 1;
    }

    protected SessionId obtainSessionIdFromArgs() {
        return new SessionId(jsBean().d.optLong("chatId"), getCategory());
    }

    /** The kept message that the page's "uuid" names; null, answered 10000, when it names none. */
    protected Message2 uuidMessage() {
        String uuid = jsBean().d.optString("uuid", "");
        Message2 message = uuid.isEmpty() ? null : IMClient.getInstance().getMessage(uuid);
        if (message == null) {
            jsCallbackError(DxsdkConstants.ErrorCode.CODE_10000, "uuid param error");
        }
        return message;
    }

    /** Tells the dxsdk.messagesStatusChange publishers how the message's send ended: canceled, sent (0) or failed. */
    protected void publishStatus(Message2 message, int result, boolean canceled) {
        for (BasePublisher publisher : PublisherRegistry.getInstance().findByName(DxsdkConstants.EventName.MESSAGES_STATUS_CHANGE)) {
            if (canceled) {
                ((MessageStatusPublisher) publisher).onCancel(message, result);
            } else if (result == 0) {
                ((MessageStatusPublisher) publisher).onSuccess(message);
            } else {
                ((MessageStatusPublisher) publisher).onFailure(message, result);
            }
        }
    }

    /** Answers {"message"}. */
    protected void answerMessage(Message2 message) {
        try {
            JSONObject answer = new JSONObject();
            answer.put("message", JsonUtils.messageToJson(message));
            jsCallback(answer);
        } catch (JSONException e) {
            jsCallbackError(DxsdkConstants.ErrorCode.CODE_19000, e.getMessage());
        }
    }
}
