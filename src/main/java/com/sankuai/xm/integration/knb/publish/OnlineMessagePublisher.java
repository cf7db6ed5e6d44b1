/*
 * Forwards messages from IMClient's receive-message listener to the page as "dxsdk.messages" with
 * the body {"messages":[...]}. It registers without a type, unlike MessagesPublisher, which
 * creates it and starts and stops it alongside itself. Null or empty batches and JSON failures
 * send nothing.
 */
package com.sankuai.xm.integration.knb.publish;

import com.dianping.titans.js.JsHandler;
import com.sankuai.xm.base.util.CollectionUtils;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.message.bean.Message2;
import com.sankuai.xm.im.message.bean.ReceivedMessage;
import com.sankuai.xm.im.utils.ImLog;
import com.sankuai.xm.integration.knb.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineMessagePublisher extends BasePublisher implements IMClient.ReceiveMessageListener {
    /**
     * The name parameter is ignored; the event name is always "dxsdk.messages".
     */
    public OnlineMessagePublisher(JsHandler jsHandler, String name, short appId, String appKey) {
        super(jsHandler, "dxsdk.messages", appId, appKey);
    }

    @Override
    public void onStart() {
        IMClient.getInstance().registerReceiveMessageListener(this);
    }

    @Override
    public void onStop() {
        IMClient.getInstance().unregisterReceiveMessageListener(this);
    }

    @Override
    public void onReceived(List<ReceivedMessage> msgList, boolean offline) {
        // A null or empty batch sends nothing, and the offline flag is not forwarded.
        if(CollectionUtils.isEmpty(msgList)){
            return;
        }
        JSONObject data = new JSONObject();
        try{
            // messagesToJson takes a List<Message2>, and a List<ReceivedMessage> cannot be passed
            // as one even though each element is a Message2, so the elements are copied into a new
            // list.
            List<Message2> msgs = new ArrayList<Message2>();
            msgs.addAll(msgList);
            JSONArray msgJsonArray = JsonUtils.messagesToJson(msgs);
            data.put("messages", msgJsonArray);
        }catch (JSONException e){
            // The log text is the same as MessagesPublisher's, so it does not show which listener
            // failed.
            ImLog.exceptionWithMessage(e, "ReceiveMsgPublisher::onReceived online exception.");
            return;
        }
        send(data.toString());
    }
}
