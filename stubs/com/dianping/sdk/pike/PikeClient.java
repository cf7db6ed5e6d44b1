// Stand-in for the Pike SDK's push client (outside code; the Pike long-link server is not rebuilt). A started client
// takes the topics it subscribes to or requests (aliases); deliver() plays the server (the local server's
// Logistics2PikeEndpoints calls it with what a test posts) and hands a message to every started client of the business
// that took its topic, on the main thread. Sent messages are kept (getSentMessages) in the order sent.
package com.dianping.sdk.pike;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dianping.sdk.pike.auth.AuthCallback;
import com.dianping.sdk.pike.message.MessageListener;
import com.dianping.sdk.pike.message.PikeMessage;
import com.dianping.sdk.pike.message.PikeSendMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicLong;

public class PikeClient {
    private static final List<PikeClient> clients = new CopyOnWriteArrayList<>();
    private static final List<PikeSendMessage> sent = new CopyOnWriteArrayList<>();
    private static final AtomicLong ids = new AtomicLong();

    private final PikeConfig config;
    private final Set<String> topics = new CopyOnWriteArraySet<>();
    private volatile boolean started;
    private volatile MessageListener listener;

    private PikeClient(PikeConfig config) {
        this.config = config;
    }

    public static PikeClient create(Context context, PikeConfig config) {
        PikeClient client = new PikeClient(config);
        clients.add(client);
        return client;
    }

    public void setMessageListener(MessageListener listener) {
        this.listener = listener;
    }

    public synchronized void start() {
        if (!started) {
            started = true;
            PikeTunnelManager.clientStarted(config.bzId, true);
        }
    }

    public synchronized void stop() {
        if (started) {
            started = false;
            PikeTunnelManager.clientStarted(config.bzId, false);
        }
    }

    public void subscribe(String topic, PikeCallback callback) {
        topics.add(topic);
        callback.onSuccess(topic);
    }

    public void unsubscribe(String topic, PikeCallback callback) {
        topics.remove(topic);
        callback.onSuccess(topic);
    }

    /** Asks the server to push what it sends to this target (an alias) to the client, like subscribe. */
    public void request(String topic, PikeCallback callback) {
        topics.add(topic);
        callback.onSuccess(topic);
    }

    public void cancel(String topic, PikeCallback callback) {
        topics.remove(topic);
        callback.onSuccess(topic);
    }

    public void send(PikeSendMessage message, PikeCallback callback) {
        if (!started) {
            callback.onError(-1, "client not started");
            return;
        }
        sent.add(message);
        callback.onSuccess(String.valueOf(ids.incrementAndGet()));
    }

    public void getAuthExtra(AuthCallback callback) {
        callback.onSuccess(config.extra);
    }

    /** The server pushes content on topic to the business's started, subscribed clients; returns how many got it. */
    public static int deliver(String bzId, String topic, byte[] content) {
        int count = 0;
        for (PikeClient client : clients) {
            MessageListener listener = client.listener;
            if (client.started && Objects.equals(client.config.bzId, bzId) && client.topics.contains(topic)
                    && listener != null) {
                List<PikeMessage> list = Collections.singletonList(
                        new PikeMessage(bzId, String.valueOf(ids.incrementAndGet()), content));
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    listener.onMessages(list);
                } else {
                    new Handler(Looper.getMainLooper()).post(() -> listener.onMessages(list));
                }
                count++;
            }
        }
        return count;
    }

    public static List<PikeSendMessage> getSentMessages() {
        return new ArrayList<>(sent);
    }
}
