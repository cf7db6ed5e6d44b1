/*
 * Keeps one process-wide table of Pike SDK clients keyed by bizId, plus a separate table of
 * message listeners per bizId, and runs the MSI Pike calls against them. initClient must come
 * first for a bizId. Every other client call looks the client up through client(), which answers
 * ERROR_INVALID_PARAM when the bizId is missing or ERROR_NO_CLIENT when no client is registered,
 * and then the call stops. Pushed messages flow from a client's SDK listener through deliver to
 * every listener of that bizId. Send, subscribe and unsubscribe answer later through sdkCallback.
 */
package com.meituan.msi.pike.pike;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.sdk.pike.PikeClient;
import com.dianping.sdk.pike.PikeConfig;
import com.dianping.sdk.pike.message.MessageListener;
import com.dianping.sdk.pike.message.PikeMessage;
import com.dianping.sdk.pike.message.PikeSendMessage;
import com.meituan.msi.api.ApiErrorInfo;
import com.meituan.msi.pike.PikeBaseParams;
import com.meituan.msi.pike.PikeCallback;
import com.meituan.msi.pike.PikeInitParams;
import com.meituan.msi.pike.PikeTagParam;
import com.meituan.msi.pike.PikeUploadMessage;
import com.meituan.msi.pike.PikeUtils;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One Pike SDK client per business (bizId) for the MSI Pike APIs: creates, starts, stops and releases it, sends
 * through it, binds tags as its topics, and hands the messages pushed to it to the listeners of its bizId.
 */
public class PikeManager {
    /** A call names no business. */
    public static final int ERROR_INVALID_PARAM = 10001;
    /** The business has no client (initClient was not called, or it was released). */
    public static final int ERROR_NO_CLIENT = 10002;
    /** The Pike SDK refused the call. */
    public static final int ERROR_SDK = 20001;

    /**
     * Created eagerly; every MSI Pike call shares this instance and its two maps.
     */
    private static final PikeManager INSTANCE = new PikeManager();

    /**
     * Maps bizId to its client. It holds only clients that initClient created and releaseClient
     * has not yet removed.
     */
    private final Map<String, PikeClient> clients = new ConcurrentHashMap<>();
    /**
     * Maps bizId to its listeners, whether or not a client exists for that bizId.
     */
    private final Map<String, List<PikeUtils.MessageListener>> listeners = new ConcurrentHashMap<>();

    public static PikeManager getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so that two concurrent calls for one bizId cannot both pass the containsKey
     * check and each create a client. A repeat call for a registered bizId keeps the first client,
     * ignores the new appKey and extra, and still reports success.
     */
    public synchronized void initClient(PikeInitParams params, Context context, PikeCallback callback) {
        if (!checkBizId(params, callback)) {
            return;
        }
        if (!clients.containsKey(params.bizId)) {
            final String bizId = params.bizId;
            PikeClient client = PikeClient.create(context, new PikeConfig.Builder().setBzId(bizId)
                    .setAppKey(params.appKey).setExtra(params.extra).build());
            // The listener captures bizId, so a client's messages reach only that business's
            // listeners, which are looked up at delivery time.
            client.setMessageListener(new MessageListener() {
                @Override
                public void onMessages(List<PikeMessage> messages) {
                    for (PikeMessage message : messages) {
                        deliver(bizId, message);
                    }
                }
            });
            clients.put(bizId, client);
        }
        // Success carries an empty string as its result.
        callback.onSuccess("");
    }

    /**
     * Stops the client, then drops it from the map, so later calls for the bizId answer
     * ERROR_NO_CLIENT until initClient runs again. Listeners registered for the bizId are kept.
     */
    public void releaseClient(PikeBaseParams params, PikeCallback callback) {
        PikeClient client = client(params, callback);
        if (client != null) {
            client.stop();
            clients.remove(params.bizId);
            callback.onSuccess("");
        }
    }

    public void startClient(PikeBaseParams params, PikeCallback callback) {
        PikeClient client = client(params, callback);
        if (client != null) {
            client.start();
            callback.onSuccess("");
        }
    }

    /**
     * Unlike releaseClient, this leaves the client registered, so later calls still find it.
     */
    public void stopClient(PikeBaseParams params, PikeCallback callback) {
        PikeClient client = client(params, callback);
        if (client != null) {
            client.stop();
            callback.onSuccess("");
        }
    }

    public void sendMessage(PikeUploadMessage params, final PikeCallback callback) {
        PikeClient client = client(params, callback);
        if (client == null) {
            return;
        }
        PikeSendMessage message = new PikeSendMessage();
        message.setTopic(params.topic);
        // A null message is sent as empty content. Text is encoded as UTF-8, the same charset
        // deliver uses to decode pushed content.
        message.setContent(params.message == null ? new byte[0] : params.message.getBytes(StandardCharsets.UTF_8));
        // The callback is not answered here; the SDK answers it later through sdkCallback.
        client.send(message, sdkCallback(callback));
    }

    public void bindTag(PikeTagParam params, PikeCallback callback) {
        PikeClient client = client(params, callback);
        if (client != null) {
            client.subscribe(params.tag, sdkCallback(callback));
        }
    }

    public void unbindTag(PikeTagParam params, PikeCallback callback) {
        PikeClient client = client(params, callback);
        if (client != null) {
            client.unsubscribe(params.tag, sdkCallback(callback));
        }
    }

    /**
     * Takes a bare bizId and needs no client, so listeners can be registered before initClient.
     * Synchronized so that the get-then-put of a new list cannot lose a list created by a
     * concurrent call. The same listener is kept at most once per bizId, and a repeat still
     * reports success.
     */
    public synchronized void addMessageListener(String bizId, PikeUtils.MessageListener listener, PikeCallback callback) {
        if (TextUtils.isEmpty(bizId)) {
            callback.onError(ERROR_INVALID_PARAM, "bizId is empty", ApiErrorInfo.ofParam(ERROR_INVALID_PARAM));
            return;
        }
        List<PikeUtils.MessageListener> list = listeners.get(bizId);
        if (list == null) {
            // A copy-on-write list lets deliver iterate while other threads add or remove
            // listeners.
            list = new CopyOnWriteArrayList<>();
            listeners.put(bizId, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
        callback.onSuccess("");
    }

    /** Removes the listener from every business. */
    public void removeMessageListener(PikeUtils.MessageListener listener) {
        // Lists left empty stay in the map.
        for (List<PikeUtils.MessageListener> list : listeners.values()) {
            list.remove(listener);
        }
    }

    /** Removes the listener from the business. */
    public void removeMessageListener(String bizId, PikeUtils.MessageListener listener) {
        // The null check is needed because ConcurrentHashMap.get throws on a null key.
        List<PikeUtils.MessageListener> list = bizId == null ? null : listeners.get(bizId);
        if (list != null) {
            list.remove(listener);
        }
    }

    /**
     * Runs on whichever thread the SDK calls its listener on. One map is built per message and the
     * same instance goes to every listener.
     */
    private void deliver(String bizId, PikeMessage message) {
        List<PikeUtils.MessageListener> list = listeners.get(bizId);
        if (list == null || list.isEmpty()) {
            return;
        }
        Map<String, Object> data = new HashMap<>();
        data.put("messageId", message.getMessageId());
        // For example, content bytes spelling "hi" produce {messageId: id, message: "hi"}. Null
        // content produces an empty string.
        data.put("message", message.getContent() == null ? "" : new String(message.getContent(), StandardCharsets.UTF_8));
        for (PikeUtils.MessageListener listener : list) {
            listener.onMessage(bizId, data);
        }
    }

    /**
     * On failure it answers the callback itself, so callers only need to return when it gives
     * false.
     */
    private boolean checkBizId(PikeBaseParams params, PikeCallback callback) {
        if (params == null || TextUtils.isEmpty(params.bizId)) {
            callback.onError(ERROR_INVALID_PARAM, "bizId is empty", ApiErrorInfo.ofParam(ERROR_INVALID_PARAM));
            return false;
        }
        return true;
    }

    /**
     * A null return means the callback has already been answered with an error, so callers must
     * not answer it again.
     */
    private PikeClient client(PikeBaseParams params, PikeCallback callback) {
        if (!checkBizId(params, callback)) {
            return null;
        }
        PikeClient client = clients.get(params.bizId);
        if (client == null) {
            callback.onError(ERROR_NO_CLIENT, "no Pike client for " + params.bizId, ApiErrorInfo.failure(ERROR_NO_CLIENT));
        }
        return client;
    }

    /**
     * SDK successes pass through unchanged. Every SDK error becomes ERROR_SDK with the SDK's code
     * appended to its message: code 3 with "timeout" gives "timeout (3)".
     */
    private static com.dianping.sdk.pike.PikeCallback sdkCallback(final PikeCallback callback) {
        return new com.dianping.sdk.pike.PikeCallback() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(int code, String message) {
                callback.onError(ERROR_SDK, message + " (" + code + ")", ApiErrorInfo.failure(ERROR_SDK));
            }
        };
    }
}
