// Stand-in for the Pike SDK's aggregation client (outside code; the Pike server is not rebuilt). A client that has
// requested a topic (its group) gets what the group's other clients send to it, with their priority kept; a destroyed
// client gets nothing. getSentMessages() keeps what was sent, in order.
package com.dianping.sdk.pike.agg;

import android.content.Context;

import com.dianping.sdk.pike.PikeCallback;
import com.dianping.sdk.pike.auth.AuthCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicLong;

public class PikeAggClient {
    private static final List<PikeAggClient> clients = new CopyOnWriteArrayList<>();
    private static final List<PikeAggSendMessage> sent = new CopyOnWriteArrayList<>();
    private static final AtomicLong ids = new AtomicLong();

    private final PikeAggConfig config;
    private final Set<String> groups = new CopyOnWriteArraySet<>();
    private volatile boolean started;
    private volatile boolean connected;
    private volatile AggMessageListener listener;

    private PikeAggClient(PikeAggConfig config) {
        this.config = config;
    }

    public static PikeAggClient create(Context context, PikeAggConfig config) {
        PikeAggClient client = new PikeAggClient(config);
        clients.add(client);
        return client;
    }

    public void setMessageListener(AggMessageListener listener) {
        this.listener = listener;
    }

    public void start() {
        started = true;
    }

    public void connect(PikeCallback callback) {
        connected = true;
        callback.onSuccess(config.bzId);
    }

    /** Joins the topic's group. */
    public void request(String topic, PikeCallback callback) {
        if (!started) {
            callback.onError(-1, "client not started");
            return;
        }
        groups.add(topic);
        callback.onSuccess(topic);
    }

    public void send(PikeAggSendMessage message, PikeCallback callback) {
        if (!groups.contains(message.getTopic())) {
            callback.onError(-2, "not in group " + message.getTopic());
            return;
        }
        sent.add(message);
        String id = String.valueOf(ids.incrementAndGet());
        for (PikeAggClient client : clients) {
            AggMessageListener target = client.listener;
            if (client != this && client.started && client.config.bzId.equals(config.bzId)
                    && client.groups.contains(message.getTopic()) && target != null) {
                target.onMessages(Collections.singletonList(new AggMessage(config.bzId, id, message.getContent())));
            }
        }
        callback.onSuccess(id);
    }

    public void getAuthExtra(AuthCallback callback) {
        callback.onSuccess(config.extra);
    }

    public void destroy() {
        started = false;
        connected = false;
        groups.clear();
        clients.remove(this);
    }

    public boolean isConnected() {
        return connected;
    }

    public static List<PikeAggSendMessage> getSentMessages() {
        return new ArrayList<>(sent);
    }
}
