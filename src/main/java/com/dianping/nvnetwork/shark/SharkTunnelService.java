/*
 * Bridges Request and Response to one tunnel. exec turns a Request into a TunnelRequest with a
 * fresh id, records it in running (keyed by the Request) and its subscriber in waiting (keyed by
 * the id), then hands it to the tunnel. The tunnel's listener callbacks and cancel all end in
 * answer, which clears both maps for that id and emits at most one Response before completing.
 * Read failures, send failures and cancellation all become a Response with status -1 and the cause
 * as its error. The tunnel's observer lambda keeps status current.
 */
package com.dianping.nvnetwork.shark;

import android.content.Context;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.SendTask;
import com.dianping.nvnetwork.TunnelConfig;
import com.dianping.nvnetwork.TunnelListener;
import com.dianping.nvnetwork.TunnelRequest;
import com.dianping.nvnetwork.TunnelResponse;
import com.dianping.nvnetwork.tunnel.TunnelIds;
import com.dianping.nvtunnelkit.exception.SendException;
import com.dianping.nvtunnelkit.kit.TunnelInfo;
import com.dianping.nvtunnelkit.kit.TunnelStatus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.Subscriber;

/**
 * One tunnel of the router: TCP_OLD carries requests over the old Shark tunnel (SharkOldTunnel),
 * QUIC over the QUIC tunnel (QuicTunnel), both to the Shark server (the local server while it
 * runs). It turns a request into the tunnel's request and the tunnel's answer back into a
 * response; a cancelled request answers -1.
 */
public class SharkTunnelService {

    public enum UseType {
        TCP_OLD,
        QUIC
    }

    /** The Shark gateway the tunnels connect to (the local server routes it to itself). */
    public static final String SHARK_SERVER = "https://shark.gateway/";

    private final UseType useType;
    private final TunnelWrapper<?> tunnel;
    /**
     * Lets cancel, which only has the Request, find the tunnel request and its id.
     */
    private final Map<Request, TunnelRequest> running = new ConcurrentHashMap<>();
    private final Map<String, Subscriber<? super Response>> waiting = new ConcurrentHashMap<>();
    /**
     * Written by the observer lambda on tunnel threads and read by getStatus, hence volatile.
     */
    private volatile TunnelStatus status = TunnelStatus.IDLE;
    private volatile boolean started;

    public SharkTunnelService(Context context, UseType useType) {
        this.useType = useType;
        TunnelConfig config = new TunnelConfig(SHARK_SERVER);
        if (useType == UseType.QUIC) {
            QuicTunnel.preloadQuicStorage();
            QuicTunnel quic = new QuicTunnel(context, config, new TunnelInfo("quic"), s -> status = s);
            quic.setListener(answers());
            tunnel = quic;
        } else {
            SharkOldTunnel old = new SharkOldTunnel(context, config, new TunnelInfo("tcp"), s -> status = s);
            old.setListener(answers());
            tunnel = old;
        }
    }

    public UseType getUseType() {
        return useType;
    }

    TunnelWrapper<?> getTunnel() {
        return tunnel;
    }

    /** Opens the tunnel's connections; requests open them too. */
    public void start() {
        // exec calls start every time, so this flag stops the tunnel from being started twice in
        // the usual case. Status reads CONNECTING until the observer reports CONNECTED or CLOSED.
        if (!started) {
            started = true;
            status = TunnelStatus.CONNECTING;
            tunnel.start();
        }
    }

    public Observable<Response> exec(Request request) {
        start();
        // The body runs once per subscription, so subscribing twice sends two tunnel requests with
        // different ids. A body that cannot be read is answered at once and never reaches the
        // tunnel.
        return Observable.create(subscriber -> {
            TunnelRequest tr;
            try {
                tr = toTunnelRequest(request);
            } catch (IOException e) {
                subscriber.onNext(error(e));
                subscriber.onCompleted();
                return;
            }
            // Both maps are filled before send, because the tunnel answers from a worker thread
            // and a fast answer must already find the subscriber under its id.
            running.put(request, tr);
            waiting.put(tr.id, subscriber);
            tunnel.send(tr);
        });
    }

    /** Stops the request: the tunnel drops it and it answers with an error. */
    public void cancel(Request request) {
        // Removing first makes a second cancel, or a cancel after the answer, do nothing. The -1
        // response is emitted here, not by the tunnel.
        TunnelRequest tr = running.remove(request);
        if (tr != null) {
            tunnel.cancel(tr);
            answer(tr.id, error(new IOException("cancelled")));
        }
    }

    public TunnelStatus getStatus() {
        return status;
    }

    public int getConnectionCount() {
        return tunnel.getConnectionPool().getConnections().size();
    }

    public int getActiveCount() {
        return tunnel.getPendingCount();
    }

    private static TunnelRequest toTunnelRequest(Request request) throws IOException {
        TunnelRequest tr = new TunnelRequest();
        tr.id = TunnelIds.newId();
        tr.url = request.url();
        // A null method becomes GET and any other is upper-cased, so "post" is sent as "POST".
        tr.method = request.method() == null ? "GET" : request.method().toUpperCase();
        tr.headers.putAll(request.headers());
        tr.timeout = request.timeout();
        tr.enable0Rtt = true;
        InputStream in = request.input();
        if (in != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Reads in chunks of up to 8192 bytes until read returns 0 or -1. A 20000-byte body
            // takes three reads: 8192, 8192 and 3616 bytes.
            for (int n = in.read(buf); n > 0; n = in.read(buf)) {
                out.write(buf, 0, n);
            }
            tr.body = out.toByteArray();
        }
        return tr;
    }

    private TunnelListener answers() {
        return new TunnelListener() {
            @Override
            public void onResponse(SendTask task) {
                TunnelResponse r = task.response;
                // The tunnel's status code, headers and body are copied into the response; a null
                // headers map becomes an empty one in the builder.
                answer(task.request.id, new Response.a_2().c(r.statusCode).a(r.headers).a(r.body).a());
            }

            @Override
            public void onSendFailed(SendTask task, SendException error) {
                answer(task.request.id, error(error));
            }

            // Errors and messages not tied to a waiting request produce no response.
            @Override
            public void onError(Throwable t) {
            }

            @Override
            public void onMessage(SendTask task, String message) {
            }
        };
    }

    private void answer(String id, Response response) {
        // running is keyed by Request, so the entry is found by scanning for a matching id, which
        // costs time linear in the requests in flight.
        running.values().removeIf(tr -> tr.id.equals(id));
        Subscriber<? super Response> s = waiting.remove(id);
        // Removing from waiting first makes any later answer for the same id a no-op. An
        // unsubscribed subscriber is dropped silently.
        if (s != null && !s.isUnsubscribed()) {
            s.onNext(response);
            s.onCompleted();
        }
    }

    private static Response error(Throwable t) {
        // Status -1 together with a non-null error makes isSuccess false.
        return new Response.a_2().c(-1).a(t).a();
    }
}
