// Stand-in for the Pike SDK's business client (outside code; the long connection and the Pike server are not rebuilt).
// A started client keeps the targets it subscribed to; deliver() plays the server (the local server's
// Logistics2PikeEndpoints calls it with what a test posts) and hands a message to every started client of that
// business subscribed to its target. Sent messages are kept in order (sent()). Callbacks run on the main thread.
package com.dianping.sdk.pike;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class d_2 {
    private static final List<d_2> clients = new CopyOnWriteArrayList<>();
    private static final List<com.dianping.sdk.pike.message.e_2> sent = new CopyOnWriteArrayList<>();

    private final e_2 config;
    private final Set<String> targets = new CopyOnWriteArraySet<>();
    private volatile boolean started;
    private volatile com.dianping.sdk.pike.message.b_2 listener;

    private d_2(e_2 config) {
        this.config = config;
    }

    public static d_2 a(Context context, e_2 config) {
        d_2 client = new d_2(config);
        clients.add(client);
        return client;
    }

    /** Sets the receive listener. */
    public void a(com.dianping.sdk.pike.message.b_2 receiver) {
        listener = receiver;
    }

    /** Starts the client (connects for its business). */
    public void a() {
        started = true;
    }

    /** Stops the client; it gets nothing more. */
    public void g() {
        started = false;
        clients.remove(this);
    }

    /** Subscribes to a target. */
    public void a(String target, b_2 callback) {
        if (!ready(callback)) {
            return;
        }
        targets.add(target);
        post(() -> callback.a("subscribed " + target));
    }

    /** Unsubscribes from a target. */
    public void b(String target, b_2 callback) {
        boolean removed = targets.remove(target);
        post(() -> {
            if (removed) {
                callback.a("unsubscribed " + target);
            } else {
                callback.a(-2, "not subscribed: " + target);
            }
        });
    }

    /** Sends a message up to the server. */
    public void a(com.dianping.sdk.pike.message.e_2 message, b_2 callback) {
        if (!ready(callback)) {
            return;
        }
        sent.add(message);
        post(() -> callback.a("sent " + message.target()));
    }

    private boolean ready(b_2 callback) {
        if (started && h.isInitialized()) {
            return true;
        }
        post(() -> callback.a(-1, "pike client not started"));
        return false;
    }

    public String bizId() {
        return config.bizId();
    }

    /** The server side: pushes {@code body} to a business's target; returns how many clients got it. */
    public static int deliver(String bizId, String target, byte[] body) {
        int count = 0;
        for (d_2 client : clients) {
            com.dianping.sdk.pike.message.b_2 receiver = client.listener;
            if (client.started && receiver != null && client.targets.contains(target)
                    && (bizId == null || bizId.equals(client.bizId()))) {
                List<com.dianping.sdk.pike.message.d_2> list = new ArrayList<>();
                list.add(new com.dianping.sdk.pike.message.d_2(target, body));
                post(() -> receiver.a(list));
                count++;
            }
        }
        return count;
    }

    public static List<com.dianping.sdk.pike.message.e_2> sent() {
        return Collections.unmodifiableList(sent);
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
