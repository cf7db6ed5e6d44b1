/*
 * Wraps one Pike client for a user id. It creates and starts the client and tracks the subscribed
 * topics. When the last topic's unsubscribe completes it stops the client, and the next subscribe
 * or send restarts it. Incoming messages are parsed as JSON and reported to the BI service when
 * both cid and bid are set. They are then routed in order: a handler under key 999 takes the raw
 * text, else a handler for the message_type takes the payload JSON, else types 0, 1 and 2 go to
 * TTS, the default dialog or the RETMessengerInterface service. The topic set and the stopped flag
 * are read and changed under the instance lock.
 */
package com.meituan.grocery.logistics.pike.pikeManager;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.dianping.sdk.pike.PikeClient;
import com.dianping.sdk.pike.PikeConfig;
import com.dianping.sdk.pike.message.MessageListener;
import com.dianping.sdk.pike.message.PikeMessage;
import com.dianping.sdk.pike.message.PikeSendMessage;
import com.google.gson.Gson;
import com.meituan.grocery.logistics.base.config.AppBuildConfig;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.jservice.monitor.ILxBiReporter;
import com.meituan.grocery.logistics.jservice.mrn.RETMessengerInterface;
import com.meituan.grocery.logistics.jservice.pike.PikeDefaultDialogConfig;
import com.meituan.grocery.logistics.jservice.pike.PikeInterface;
import com.meituan.grocery.logistics.jservice.pike.PikeResultListener;
import com.meituan.grocery.logistics.pike.Models.GsonUtils;
import com.meituan.grocery.logistics.pike.Models.PKDialogMsgModel;
import com.meituan.grocery.logistics.pike.Models.PikeMsgData;
import com.meituan.grocery.logistics.pike.Models.PikeTTSData;
import com.meituan.grocery.logistics.pike.pikeDefaultMsgHandler.PikeDefaultDialog;
import com.meituan.grocery.logistics.pike.pikeDefaultMsgHandler.PikeTtsHelper;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Pike 消息处理类，消息到来时，根据 messageType 交给不同的 listener 处理
 */
public class DefaultPikeInterfaceImpl {

    /**
     * Also passed as an argument to every BI report sent from handlePikeMsg.
     */
    private static final String TAG = "DefaultPikeInterfaceImpl";

    // biz
    private static final String BIZ_ID = "youxuan_b";

    /**
     * Passed to PikeDefaultDialog for type 1 messages; setDialogConfig swaps the whole object, so
     * only dialogs started afterwards use the new one.
     */
    private PikeDefaultDialogConfig dialogConfig = new PikeDefaultDialogConfig();

    // 业务 client
    public final PikeClient client;

    // 存放各个消息类型对应的处理 listener，向接入方提供了自定义 Pike 消息处理的能力
    private final HashMap<Integer, PikeResultListener> handlers = new HashMap<>();

    // 当前已订阅的 topic，全部退订后才停止 client
    private final Set<String> subscribedTopics = new HashSet<>();

    /**
     * Starts false because the constructor starts the client; only stopIfIdle sets it true and
     * only ensureStarted clears it, so this class never sends two starts or two stops in a row.
     */
    private boolean clientStopped = false;

    /**
     * Called before subscribe and send so those calls never go to a client that stopIfIdle has
     * stopped; the lock keeps the flag check and the start together.
     */
    private synchronized void ensureStarted() {
        if (clientStopped) {
            client.start();
            clientStopped = false;
        }
    }

    /**
     * Runs from the unsubscribe callbacks. If addPikeClient added a topic before the callback
     * arrives, the set is not empty and the client keeps running.
     */
    private synchronized void stopIfIdle() {
        if (subscribedTopics.isEmpty() && !clientStopped) {
            client.stop();
            clientStopped = true;
        }
    }

    /**
     * PikeManager calls this right after removePikeClient, which empties the set at once, so the
     * answer does not wait for the unsubscribe callback.
     */
    public synchronized boolean hasTopics() {
        return !subscribedTopics.isEmpty();
    }

    /**
     * Builds the client with userId as its biz id, attaches the listener and then starts it, so
     * the client is running when the constructor returns, matching clientStopped false.
     */
    public DefaultPikeInterfaceImpl(Application application, String userId) {
        this.client = PikeClient.create(application,
                new PikeConfig.Builder().setBzId(userId).build());

        // The receive listener is attached before client.start() is called below.
        this.client.setMessageListener(new MessageListener() {
            @Override
            public void onMessages(List<PikeMessage> list) {
                // Each message in a batch is handled in turn; one with null content is logged and
                // skipped without affecting the rest.
                for (PikeMessage message : list) {
                    if (message.getContent() == null) {
                        AppLogger.info(TAG, "pike received: msg body is null.");
                        continue;
                    }
                    // Bytes are decoded with the platform default charset, so non-ASCII JSON
                    // parses correctly only if the sender used the same charset.
                    String content = new String(message.getContent(), Charset.defaultCharset());
                    AppLogger.info(TAG, "pike received: " + content);
                    handlePikeMsg(application,content);
                }
            }
        });
        this.client.start();
    }

    /**
     * 处理 Pike 消息
     * @param msg 消息内容
     */
    private void handlePikeMsg(Context context, String msg) {
        // Any exception from parsing, reporting or a handler is caught here and logged as a
        // warning, so one bad message never ends the loop in onMessages.
        try {

            PikeMsgData msgData = GsonUtils.fromJson(msg, PikeMsgData.class);
            // A message without a data object is dropped without a log, before reporting and
            // before any handler.
            if (msgData == null || msgData.data == null) {
                return;
            }
            PikeMsgData.MessageData data = msgData.data;
            // 上报埋点

            if(!TextUtils.isEmpty(data.cid)
                    && !TextUtils.isEmpty(data.bid)){
                // Reporting happens for every message that has both cid and bid, whichever handler
                // takes it later, the 999 handler included.
                ILxBiReporter reporter = ServiceLoaderUtil.getService(ILxBiReporter.class, "def_lx_bi_reporter");

                if(reporter != null){
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("version", AppBuildConfig.getVersionCode());
                    // The whole data object, serialized again to JSON, goes in under msg next to
                    // the app version code.
                    map.put("msg", new Gson().toJson(data));

                    reporter.report(BIZ_ID, TAG, data.bid, map, data.cid);
                }

            }

            // 注册了 999 类型的 handler 时，原始消息全部交给它处理
            PikeResultListener pikeResultListener = handlers.get(999);

            // When a 999 handler exists it gets the original text, and neither per-type handlers
            // nor the built-in types 0 to 2 run.
            if (pikeResultListener != null) {
                pikeResultListener.onResult(msg);
                return;
            }

            Gson gson = new Gson();
            // Handlers and built-in types get only the payload part, serialized again by Gson, not
            // the original message text.
            String payloadJson = gson.toJson(data.payload);

            if (payloadJson == null) {
                AppLogger.info(TAG, "handlePikeMsg payload is null: " + msg);
            }


            // A registered handler overrides the built-in handling; for example, with a handler
            // for type 1 the default dialog is never shown for type 1 messages.
            PikeResultListener listener = handlers.get(data.message_type);

            if (listener != null){
                //持有接入方的 listener
                listener.onResult(payloadJson);
                return;
            }

            if (data.message_type == 0) {
                //播放语音
                PikeTtsHelper.playTts(GsonUtils.fromJson(payloadJson, PikeTTSData.class));
            } else if (data.message_type == 1) {
                //默认弹窗处理
                PikeDefaultDialog.start(context, GsonUtils.fromJson(payloadJson, PKDialogMsgModel.class), dialogConfig);
            } else if (data.message_type == 2) {
                //通过 RETMessenger 转发给 RN
                RETMessengerInterface retMessengerInterface = ServiceLoaderUtil.getService(RETMessengerInterface.class, "ret-messenger-interface");

                // If the messenger service cannot be found, a type 2 message is dropped without a
                // log.
                if (retMessengerInterface != null){
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("payload", payloadJson);
                    // The payload is sent as a JSON string under the payload key of the
                    // native_pike_message event, not as a parsed map.
                    retMessengerInterface.sendMessage("native_pike_message", map);
                }



            } else {
                //未注册处理的消息类型，记录 warn 日志，接入方后续自行处理
                AppLogger.warn(TAG,"should registerCustomPikeMsgHandler" + data.message_type + data.payload);
            }
        } catch (Exception e) {
            AppLogger.warn(TAG," GsonUtils.fromJson pike message getErr: " + e.getMessage());
        }

    }


    /**
     * The topic is recorded before the subscribe call, so a concurrent unsubscribe cannot stop the
     * client in between. Adding a topic that is already present leaves the set unchanged but
     * subscribes again.
     */
    public void addPikeClient(String targetId, PikeInterface.PikeCallback listener) {
        AppLogger.warn(TAG, "addPikeClient:" + targetId);
        synchronized (this) {
            subscribedTopics.add(targetId);
        }
        ensureStarted();

        // Adapts the caller's callback to the library callback; a null listener means the result
        // is ignored.
        client.subscribe(targetId, new com.dianping.sdk.pike.PikeCallback() {
            @Override
            public void onSuccess(String response) {
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (listener != null) {
                    listener.onFailure(errorCode, errorMessage);
                }
            }
        });

    }

    /**
     * Removes the topic at once but waits for the library's answer before the stop check, on
     * success and failure alike; the caller's listener runs after that check.
     */
    public void removePikeClient(String targetId, PikeInterface.PikeCallback listener) {
        synchronized (this) {
            subscribedTopics.remove(targetId);
        }
        client.unsubscribe(targetId, new com.dianping.sdk.pike.PikeCallback() {
            @Override
            public void onSuccess(String response) {
                stopIfIdle();
                if (listener != null){
                    listener.onSuccess(response);
                }

            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                stopIfIdle();
                if (listener != null){
                    listener.onFailure(errorCode, errorMessage);
                }
            }
        });
        // The client is stopped only after the unsubscribe callback, and only when no topic remains.


    }

    /**
     * Restarts a stopped client before sending. Sending adds no topic, so a client restarted only
     * to send stays running until a later unsubscribe completes.
     */
    public void sendMsg(String targetId, byte[] msgData, PikeInterface.PikeCallback listener) {

        ensureStarted();
        PikeSendMessage message = new PikeSendMessage();

        message.setTopic(targetId);
        message.setContent(msgData);

        client.send(message, new com.dianping.sdk.pike.PikeCallback() {
            @Override
            public void onSuccess(String response) {
                if (listener !=null){
                    listener.onSuccess(response);
                }

            }

            @Override
            public void onError(int errorCode, String errorMessage) {

                if (listener!=null){
                    listener.onFailure(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * Registering again for the same type replaces the earlier handler; type 999 takes every raw
     * message, see handlePikeMsg.
     */
    public void registerCustomPikeMsgHandler(int messageType, PikeResultListener callback) {
        handlers.put(messageType, callback);
    }

    public void setDialogConfig(PikeDefaultDialogConfig config) {
        this.dialogConfig = config;
    }
}
