/*
 * Forwards received messages to the page as "dxsdk.messages" with the body {"messages":[...]}. It
 * listens through IMClient's message listener for its own type and owns an OnlineMessagePublisher
 * under the same event name, starting and stopping it together with itself. The page can therefore
 * get message events from both listeners.
 */
package com.sankuai.xm.integration.knb.publish;

import com.dianping.titans.js.JsHandler;
import com.sankuai.xm.base.util.CollectionUtils;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.message.bean.Message2;
import com.sankuai.xm.im.utils.ImLog;
import com.sankuai.xm.integration.knb.utils.JsonUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessagesPublisher extends BasePublisher implements IMClient.MessageListener{
    private OnlineMessagePublisher onlinePublisher;
    public MessagesPublisher(JsHandler jsHandler, short appId, String appKey) {
        super(jsHandler, "dxsdk.messages", appId, appKey);
        // The name passed here is not used by that constructor, which fixes "dxsdk.messages"
        // itself.
        onlinePublisher  = new OnlineMessagePublisher(jsHandler, "dxsdk.messages", appId, appKey);
    }

    @Override
    public void onStart() {
        IMClient.getInstance().registerMessageListener(getType(), this);
        onlinePublisher.onStart();
    }

    @Override
    public void onStop() {
        IMClient.getInstance().unregisterMessageListener(getType(), this);
        onlinePublisher.onStop();
    }

    @Override
    public void onReceived(List<Message2> msgList, boolean offline) {
        // A null or empty list sends nothing; the offline flag never reaches the payload.
        if(CollectionUtils.isEmpty(msgList)){
            return;
        }

        JSONObject data = new JSONObject();
        try{
            JSONArray msgJsonArray = JsonUtils.messagesToJson(msgList);
            data.put("messages", msgJsonArray);
        }catch (JSONException e){
            // If conversion fails the error is logged and no event is sent.
            ImLog.exceptionWithMessage(e, "ReceiveMsgPublisher::onReceived online exception.");
            return;
        }
        send(data.toString());
    }

}
