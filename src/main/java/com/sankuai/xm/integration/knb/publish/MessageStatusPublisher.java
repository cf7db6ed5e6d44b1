/*
 * Pushes the outcome of sending a message to the web page as the event
 * "dxsdk.messagesStatusChange". Each of the four end-of-send callbacks (success, failure, cancel,
 * complete) wraps the one message as {"messages":[msg]} and hands the text to the inherited send.
 * onStart and onStop register nothing, so events come only where this object is given as the
 * callback of a send.
 */
package com.sankuai.xm.integration.knb.publish;

import com.dianping.titans.js.JsHandler;
import com.sankuai.xm.base.callback.Callback;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.message.bean.Message2;
import com.sankuai.xm.im.message.bean.OutboundMessage;
import com.sankuai.xm.integration.knb.utils.JsonUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageStatusPublisher extends BasePublisher implements IMClient.SendMessageCallback{
    public MessageStatusPublisher(JsHandler jsHandler, short appId, String appKey) {
        super(jsHandler, "dxsdk.messagesStatusChange", appId, appKey);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onSuccess(Message2 msg) {
        publish(msg, null);
    }

    @Override
    public void onFailure(Message2 msg, int errCode) {
        // The error code is not added to the payload; the page sees only what messageToJson writes
        // for the message.
        publish(msg, null);
    }
    @Override
    public void onCancel(Message2 outbound, int errCode) {
        publish(outbound, null);
    }

    @Override
    public void onComplete(Message2 outbound, Callback<Message2> callback) {
        // The supplied callback is not invoked here.
        publish(outbound, null);
    }

    /**
     * Entries of extraData overwrite same-named fields of the message JSON, e.g. {"status": 2}
     * replaces any "status" already there; every caller here passes null, so the loop is skipped.
     */
    private void publish(Message2 msg, Map<String, Object> extraData) {
        try {
            JSONObject data = new JSONObject();
            JSONObject msgJson = JsonUtils.messageToJson(msg);
            if(extraData != null && extraData.size() > 0) {
                for (String key : extraData.keySet()) {
                    msgJson.put(key, extraData.get(key));
                }
            }
            JSONArray array = new JSONArray();
            array.put(msgJson);
            data.put("messages", array);
            send(data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProgress(OutboundMessage outbound, double total, double done) {

    }

    // not care for following
    @Override
    public void onMessageAdded(Message2 message) {

    }
    @Override
    public void onStatusChanged(OutboundMessage outbound, int status) {

    }
}
