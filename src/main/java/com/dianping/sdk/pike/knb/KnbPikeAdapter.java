/*
 * Bridges calls from a web page's JavaScript handler to Pike clients, keeping at most one push
 * client, one aggregation client and one tunnel-ready listener per bzId in concurrent maps shared
 * by all methods. Most methods follow one path: reject an empty bzId, look up the client for that
 * bzId, call it, and answer through the handler with jsCallback on success or an error callback
 * otherwise. initClient or initAggClient must run first for a bzId, or the other calls for it
 * answer with an error message. Messages pushed later go to the handler given at init, as JSON
 * with status "action".
 */
package com.dianping.sdk.pike.knb;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.dianping.sdk.pike.HistoryData;
import com.dianping.sdk.pike.PikeCallback;
import com.dianping.sdk.pike.PikeClient;
import com.dianping.sdk.pike.PikeConfig;
import com.dianping.sdk.pike.PikeTunnelManager;
import com.dianping.sdk.pike.ResultCallback;
import com.dianping.sdk.pike.agg.AggMessage;
import com.dianping.sdk.pike.agg.AggMessageListener;
import com.dianping.sdk.pike.agg.PikeAggClient;
import com.dianping.sdk.pike.agg.PikeAggConfig;
import com.dianping.sdk.pike.agg.PikeAggSendMessage;
import com.dianping.sdk.pike.auth.AuthCallback;
import com.dianping.sdk.pike.message.MessageListener;
import com.dianping.sdk.pike.message.PikeMessage;
import com.dianping.sdk.pike.message.PikeSendMessage;
import com.dianping.titans.js.jshandler.BaseJsHandler;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * pike的adapter
 */
public class KnbPikeAdapter {

    private static final String TAG = "KnbPikeAdapter";

    /**
     * volatile makes a thread that sees a non-null instance also see it fully constructed, which
     * the unlocked first check in getInstance relies on.
     */
    private static volatile KnbPikeAdapter instance;

    // 推模型
    private Map<String,PikeClient> pikeClients = new ConcurrentHashMap<>();

    // 聚合模型
    private Map<String, PikeAggClient> aggClients = new ConcurrentHashMap<>();

    // 用来存放注册onready接口的依赖
    private Map<String,ResultCallback> readyListeners = new ConcurrentHashMap<>();

    /**
     * Lazy double-checked locking: the second null check inside the lock stops two threads that
     * both passed the first check from creating two adapters.
     */
    public static KnbPikeAdapter getInstance(){
        if (instance == null) {
            synchronized (KnbPikeAdapter.class) {
                if (instance == null) {
                    instance = new KnbPikeAdapter();
                }
            }
        }
        return instance;
    }

    /**
     * Creates the push client for bzId, replacing any earlier one, and wires its messages to this
     * handler. The client is only created here, not started; startClient does that.
     */
    public void initClient(final Context context,final String bzId,String appKey,JSONObject extra,@NonNull final BaseJsHandler handler){
        if(context == null){
            handler.jsCallbackErrorMsg("context is null");
            return;
        }

        if(TextUtils.isEmpty(bzId)){
            handler.jsCallbackErrorMsg("bzId is null or empty");
            return;
        }

        // 如果被注册过，则先释放
        PikeClient pikeClient = pikeClients.get(bzId);
        // The old client is stopped before it is dropped from the map, since once removed nothing
        // here could reach it to stop it.
        if(null != pikeClient){
            pikeClient.stop();
            pikeClients.remove(bzId);
        }

        pikeClient = PikeClient.create(context, new PikeConfig.Builder()
                .setBzId(bzId)
                .setAppKey(appKey)
                .setExtra(KnbJsonConverter.parseConfig(extra))
                .build());

        pikeClients.put(bzId,pikeClient);

        // Each batch becomes one callback, e.g. two messages give
        // {"status":"action","messageList":[{bzId,messageId,content},{...}]}; empty or null
        // batches are only logged.
        pikeClient.setMessageListener(new MessageListener() {
            @Override
            public void onMessages(List<PikeMessage> messages) {
                try {
                    if (messages == null || messages.isEmpty()) {
                        HistoryData.logInfo(TAG, "recv message list is empty");
                        return;
                    }

                    JSONArray messageJSONArray = new JSONArray();
                    for (PikeMessage message : messages) {
                        JSONObject messageJsonObject = new JSONObject();
                        messageJsonObject.put("bzId",message.getBzId());
                        messageJsonObject.put("messageId",message.getMessageId());
                        // Bytes are decoded with the platform default charset, the same one
                        // sendMessage uses to encode outgoing content.
                        messageJsonObject.put("content",new String(message.getContent(), Charset.defaultCharset()));

                        messageJSONArray.put(messageJsonObject);
                    }

                    JSONObject jsonData = new JSONObject();
                    jsonData.put("status","action");
                    jsonData.put("messageList",messageJSONArray);
                    handler.jsCallback(jsonData);

                } catch (Exception e) {
                    HistoryData.logError(TAG, "message recv error!", e);
                }
            }
        });

        // Reports success once the client exists and its listener is set, without waiting for any
        // connection.
        handler.jsCallback();
    }

    /**
     * Succeeds even when no client is registered for bzId, so calling it twice is harmless.
     */
    public void destroyClient(String bzId,@NonNull BaseJsHandler handler){
        if(TextUtils.isEmpty(bzId)){
            handler.jsCallbackErrorMsg("bzId is null or empty");
            return;
        }

        PikeClient pikeClient = pikeClients.get(bzId);
        if(pikeClient != null){
            pikeClient.stop();
            pikeClients.remove(bzId);
        }
        handler.jsCallback();
    }

    /**
     * Answers asynchronously with {"extra": ...} on success, or with the client's error code and
     * message.
     */
    public void getAuthExtra(String bzId, @NonNull final BaseJsHandler handler){

        if(TextUtils.isEmpty(bzId)){
            handler.jsCallbackErrorMsg("bzId is null or empty");
            return;
        }

        PikeClient pikeClient = pikeClients.get(bzId);
        if(pikeClient != null){
            pikeClient.getAuthExtra(new AuthCallback() {
                @Override
                public void onSuccess(@Nullable Map<String, String> extra) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("extra",KnbJsonConverter.toJson(extra));
                    } catch (Exception e) {
                        HistoryData.logError(TAG, "parse extra error!", e);
                    }
                    handler.jsCallback(jsonObject);
                }

                @Override
                public void onError(int code, String msg) {
                    handler.jsCallbackError(code,msg);
                }
            });
        }else {
            handler.jsCallbackErrorMsg("init client first");
        }
    }

    /**
     * Starts a client created by initClient; fails with a message when none exists for bzId.
     */
    public void startClient(String bzId,@NonNull BaseJsHandler handler){
        if(TextUtils.isEmpty(bzId)){
            handler.jsCallbackErrorMsg("bzId is null or empty");
            return;
        }

        PikeClient pikeClient = pikeClients.get(bzId);
        if(pikeClient != null){
            pikeClient.start();
            handler.jsCallback();
        }else {
            handler.jsCallbackErrorMsg("init client first");
        }
    }

    /**
     * Unlike destroyClient, the stopped client stays in the map, so startClient can start it again
     * with the same listener.
     */
    public void stopClient(String bzId, @NonNull BaseJsHandler handler){
        if(TextUtils.isEmpty(bzId)){
            handler.jsCallbackErrorMsg("bzId is null or empty");
            return;
        }

        PikeClient pikeClient = pikeClients.get(bzId);
        if(pikeClient != null){
            pikeClient.stop();
            handler.jsCallback();
        }else {
            handler.jsCallbackErrorMsg("init client first");
        }
    }

    /**
     * The lookup only needs the client to exist; whether it is started is left to the client,
     * whose failure comes back through onError. The topic is passed on unchecked.
     */
    public void subscribe(String bzId, String topic, @NonNull final BaseJsHandler handler){
        if(TextUtils.isEmpty(bzId)){
            handler.jsCallbackErrorMsg("bzId is null or empty");
            return;
        }

        PikeClient pikeClient = pikeClients.get(bzId);
        if(pikeClient != null){
            pikeClient.subscribe(topic, new PikeCallback() {
                @Override
                public void onSuccess(String s) {
                    // The result string from the client is ignored; JavaScript gets a bare
                    // success.
                    handler.jsCallback();
                }

                @Override
                public void onError(int code, String msg) {
                    handler.jsCallbackError(code,msg);
                }
            });
        }else {
            handler.jsCallbackErrorMsg("start client first");
        }
    }

    /**
     * Same pattern as subscribe, removing the topic instead.
     */
    public void unsubscribe(String bzId, String topic, @NonNull final BaseJsHandler handler){
        if(TextUtils.isEmpty(bzId)){
            handler.jsCallbackErrorMsg("bzId is null or empty");
            return;
        }

        PikeClient pikeClient = pikeClients.get(bzId);
        if(pikeClient != null){
            pikeClient.unsubscribe(topic, new PikeCallback() {
                @Override
                public void onSuccess(String s) {
                    handler.jsCallback();
                }

                @Override
                public void onError(int code, String msg) {
                    handler.jsCallbackError(code,msg);
                }
            });
        }else {
            handler.jsCallbackErrorMsg("start client first");
        }
    }

    /**
     * Same pattern as subscribe, forwarding a request for the topic.
     */
    public void request(String bzId, String topic, @NonNull final BaseJsHandler handler){
        if(TextUtils.isEmpty(bzId)){
            handler.jsCallbackErrorMsg("bzId is null or empty");
            return;
        }

        PikeClient pikeClient = pikeClients.get(bzId);
        if(pikeClient != null){
            pikeClient.request(topic, new PikeCallback() {
                @Override
                public void onSuccess(String s) {
                    handler.jsCallback();
                }

                @Override
                public void onError(int code, String msg) {
                    handler.jsCallbackError(code,msg);
                }
            });
        }else {
            handler.jsCallbackErrorMsg("start client first");
        }
    }

    /**
     * Same pattern as subscribe, cancelling the topic.
     */
    public void cancel(String bzId, String topic, @NonNull final BaseJsHandler handler){
        if(TextUtils.isEmpty(bzId)){
            handler.jsCallbackErrorMsg("bzId is null or empty");
            return;
        }

        PikeClient pikeClient = pikeClients.get(bzId);
        if(pikeClient != null){
            pikeClient.cancel(topic, new PikeCallback() {
                @Override
                public void onSuccess(String s) {
                    handler.jsCallback();
                }

                @Override
                public void onError(int code, String msg) {
                    handler.jsCallbackError(code,msg);
                }
            });
        }else {
            handler.jsCallbackErrorMsg("start client first");
        }
    }

    /**
     * Wraps content and topic in a send message; success or failure comes back asynchronously
     * through the callback.
     */
    public void sendMessage(String bzId,String topic,String content,@NonNull final BaseJsHandler handler){
        if(TextUtils.isEmpty(bzId)){
            handler.jsCallbackErrorMsg("bzId is null or empty");
            return;
        }

        PikeClient pikeClient = pikeClients.get(bzId);
        if(pikeClient != null){

            PikeSendMessage pikeSendMessage = new PikeSendMessage();
            pikeSendMessage.setTopic(topic);
            // Encodes with the platform default charset, matching the decoding used for incoming
            // push messages.
            pikeSendMessage.setContent(content.getBytes());

            pikeClient.send(pikeSendMessage, new PikeCallback() {
                @Override
                public void onSuccess(String s) {
                    handler.jsCallback();
                }

                @Override
                public void onError(int code, String msg) {
                    handler.jsCallbackError(code,msg);
                }
            });
        }else {
            handler.jsCallbackErrorMsg("start client first");
        }
    }

    /**
     * Mirrors initClient for the aggregation client, except that an earlier client for bzId is
     * destroyed rather than stopped.
     */
    public void initAggClient(final Context context, final String bzId, String appKey, JSONObject extra, @NonNull final BaseJsHandler handler){
        if(context == null){
            handler.jsCallbackErrorMsg("context is null");
            return;
        }

        if(TextUtils.isEmpty(bzId)){
            handler.jsCallbackErrorMsg("bzId is null or empty");
            return;
        }

        PikeAggClient aggClient = aggClients.get(bzId);
        if(null != aggClient){
            aggClient.destroy();
            aggClients.remove(bzId);
        }

        aggClient = PikeAggClient.create(context, new PikeAggConfig.Builder()
                .setBzId(bzId)
                .setAppKey(appKey)
                .setExtra(KnbJsonConverter.parseConfig(extra))
                .build());

        aggClients.put(bzId,aggClient);

        aggClient.setMessageListener(new AggMessageListener() {
            @Override
            public void onMessages(List<AggMessage> messages) {
                try {
                    if (messages == null || messages.isEmpty()) {
                        HistoryData.logInfo(TAG, "recv agg message list is empty");
                        return;
                    }

                    JSONArray messageJSONArray = new JSONArray();
                    for (AggMessage message : messages) {
                        JSONObject messageJsonObject = new JSONObject();
                        messageJsonObject.put("bzId",message.getBzId());
                        messageJsonObject.put("messageId",message.getMessageId());
                        // Aggregated content is already a string, so it is forwarded without any
                        // byte decoding.
                        messageJsonObject.put("content",message.getContent());

                        messageJSONArray.put(messageJsonObject);
                    }

                    JSONObject jsonData = new JSONObject();
                    jsonData.put("status","action");
                    jsonData.put("messageList",messageJSONArray);
                    handler.jsCallback(jsonData);

                } catch (Exception e) {
                    HistoryData.logError(TAG, "agg message recv error!", e);
                }
            }
        });

        handler.jsCallback();
    }

    /**
     * Destroys and forgets the aggregation client; reports success even when none was registered.
     */
    public void destroyAggClient(String bzId, @NonNull BaseJsHandler handler){
        if(TextUtils.isEmpty(bzId)){
            handler.jsCallbackErrorMsg("bzId is null or empty");
            return;
        }

        PikeAggClient aggClient = aggClients.get(bzId);
        if(aggClient != null){
            aggClient.destroy();
            aggClients.remove(bzId);
        }

        handler.jsCallback();
    }

    /**
     * Same as getAuthExtra but asks the aggregation client; a conversion failure still yields a
     * success callback with an empty object.
     */
    public void getAggAuthExtra(String bzId, @NonNull final BaseJsHandler handler){

        if(TextUtils.isEmpty(bzId)){
            handler.jsCallbackErrorMsg("bzId is null or empty");
            return;
        }

        PikeAggClient aggClient = aggClients.get(bzId);
        if(aggClient != null){
            aggClient.getAuthExtra(new AuthCallback() {
                @Override
                public void onSuccess(@Nullable Map<String, String> extra) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("extra",KnbJsonConverter.toJson(extra));
                    } catch (Exception e) {
                        HistoryData.logError(TAG, "parse extra error!", e);
                    }
                    handler.jsCallback(jsonObject);
                }

                @Override
                public void onError(int code, String msg) {
                    handler.jsCallbackError(code,msg);
                }
            });
        }else {
            handler.jsCallbackErrorMsg("init agg client first");
        }
    }

    /**
     * Aggregation requests need no separate start call: the client is started here before every
     * request.
     */
    public void sendAggRequest(String bzId, String topic, @NonNull final BaseJsHandler handler){
        if(TextUtils.isEmpty(bzId)){
            handler.jsCallbackErrorMsg("bzId is null or empty");
            return;
        }

        PikeAggClient aggClient = aggClients.get(bzId);
        if(aggClient != null){
            aggClient.start();
            aggClient.request(topic, new PikeCallback() {
                @Override
                public void onSuccess(String s) {
                    handler.jsCallback();
                }

                @Override
                public void onError(int code, String msg) {
                    handler.jsCallbackError(code,msg);
                }
            });
        }else {
            handler.jsCallbackErrorMsg("init agg client first");
        }
    }

    /**
     * Connects the aggregation client and answers only when the connect callback fires.
     */
    public void connectAggClient(String bzId, @NonNull final BaseJsHandler handler){
        if(TextUtils.isEmpty(bzId)){
            handler.jsCallbackErrorMsg("bzId is null or empty");
            return;
        }

        PikeAggClient aggClient = aggClients.get(bzId);
        if(aggClient != null){
            aggClient.connect(new PikeCallback() {
                @Override
                public void onSuccess(String s) {
                    handler.jsCallback();
                }

                @Override
                public void onError(int code, String msg) {
                    handler.jsCallbackError(code,msg);
                }
            });
        }else {
            handler.jsCallbackErrorMsg("init agg client first");
        }
    }

    /**
     * Builds an aggregated message whose priority is chosen from the numeric value passed in from
     * JavaScript.
     */
    public void sendAggMessage(String bzId, String topic, int priority, String content, @NonNull final BaseJsHandler handler){
        if(TextUtils.isEmpty(bzId)){
            handler.jsCallbackErrorMsg("bzId is null or empty");
            return;
        }

        PikeAggClient aggClient = aggClients.get(bzId);
        if(aggClient != null){

            PikeAggSendMessage pikeAggSendMessage = new PikeAggSendMessage();
            pikeAggSendMessage.setTopic(topic);
            pikeAggSendMessage.setContent(content);
            // Only values above 1 count as important: priority 2 gives IMPORTENT, while 1, 0 or
            // any negative value gives ORDINARY.
            pikeAggSendMessage.setPriority(priority > 1
                    ?
                    PikeAggSendMessage.Priority.IMPORTENT:PikeAggSendMessage.Priority.ORDINARY
            );

            aggClient.send(pikeAggSendMessage, new PikeCallback() {
                @Override
                public void onSuccess(String s) {
                    handler.jsCallback();
                }

                @Override
                public void onError(int code, String msg) {
                    handler.jsCallbackError(code,msg);
                }
            });
        }else {
            handler.jsCallbackErrorMsg("init agg client first");
        }
    }

    /**
     * Needs no client in the maps; it asks PikeTunnelManager directly and replies at once with
     * {"isReady": true|false}.
     */
    public void isTunnelReady(String bzId,@NonNull final BaseJsHandler handler){
        if(TextUtils.isEmpty(bzId)){
            handler.jsCallbackErrorMsg("bzId is null or empty");
            return;
        }

        try {
            JSONObject jsonData = new JSONObject();
            jsonData.put("isReady", PikeTunnelManager.isReady(bzId));
            handler.jsCallback(jsonData);
        } catch (Exception e) {
            handler.jsCallbackErrorMsg("get tunnel state error");
        }
    }

    /**
     * Keeps one ready listener per bzId that forwards tunnel state changes to this handler as
     * {"status":"action","isReady":...}, replacing any listener registered earlier for that bzId.
     */
    public void registerReadyListener(final String bzId,@NonNull final BaseJsHandler handler){
        if(TextUtils.isEmpty(bzId)){
            handler.jsCallbackErrorMsg("bzId is null or empty");
            return;
        }

        ResultCallback resultCallback = new ResultCallback() {
            @Override
            public void onReady() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("status","action");
                    jsonObject.put("isReady",true);
                    handler.jsCallback(jsonObject);
                } catch (Exception e) {
                    // Failures are only printed, so that state change is not delivered to
                    // JavaScript.
                    e.printStackTrace();
                }
            }

            @Override
            public void onNotReady() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("status","action");
                    jsonObject.put("isReady",false);
                    handler.jsCallback(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // 先移除该bzId之前注册的监听
        ResultCallback oldResultCallback = readyListeners.get(bzId);
        // The old callback must be unregistered from the tunnel manager before its map entry is
        // overwritten, or it would keep firing into the old handler with no reference left to
        // remove it.
        if(oldResultCallback != null){
            PikeTunnelManager.unregister(bzId,oldResultCallback);
            readyListeners.remove(bzId);
        }

        // The map keeps the exact callback object, because unregistering needs that same instance.
        readyListeners.put(bzId,resultCallback);
        PikeTunnelManager.register(bzId,resultCallback);
        handler.jsCallback();
    }

    /**
     * Removes the listener set by registerReadyListener; reports success even when none exists for
     * bzId.
     */
    public void unregisterReadyListener(String bzId,@NonNull BaseJsHandler handler){

        if(TextUtils.isEmpty(bzId)){
            handler.jsCallbackErrorMsg("bzId is null or empty");
            return;
        }

        ResultCallback resultCallback = readyListeners.get(bzId);
        if(resultCallback != null){
            PikeTunnelManager.unregister(bzId,resultCallback);
            readyListeners.remove(bzId);
        }
        handler.jsCallback();
    }
}
