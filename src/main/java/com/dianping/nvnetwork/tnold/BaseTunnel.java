/*
 * Sends each TunnelRequest on its own daemon worker over a connection taken from a bounded
 * ConnectionPool. pendingRequests is the one record of live requests: run, fail and cancel each
 * remove the id, and only the caller whose removal succeeds goes on to notify the listener or end
 * the request, so each request ends once. The empty hook methods let subclasses watch every step.
 * Ready state reaches the TunnelObserver as CONNECTED or CLOSED.
 */
package com.dianping.nvnetwork.tnold;

import android.content.Context;

import com.dianping.nvnetwork.SendTask;
import com.dianping.nvnetwork.TunnelConfig;
import com.dianping.nvnetwork.TunnelListener;
import com.dianping.nvnetwork.TunnelRequest;
import com.dianping.nvnetwork.TunnelResponse;
import com.dianping.nvtunnelkit.conn.ConnectionConfig;
import com.dianping.nvtunnelkit.core.ConnectionPool;
import com.dianping.nvtunnelkit.exception.SendException;
import com.dianping.nvtunnelkit.kit.TunnelInfo;
import com.dianping.nvtunnelkit.kit.TunnelObserver;
import com.dianping.nvtunnelkit.kit.TunnelStatus;

import java.io.IOException;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The NV network's tunnel: a pool of connections to the Shark server (the config's), over which
 * it sends requests, each on its own worker. It picks the least busy connection (opening one while
 * the pool has room), binds the request to it, reports the request's events and bytes to its
 * subclass hooks, and tells the listener how each request ended. A cancelled request is dropped
 * and its connection closed when no other request shares it.
 */
public class BaseTunnel<C extends TunnelConnection> {
    /** Event types of onTunnelEventByType: started on a connection, stopped, failed. */
    public static final byte EVENT_START = 0;
    public static final byte EVENT_STOP = 4;
    public static final byte EVENT_ERROR = 5;
    /** Data event types of onTunnelDataEvent: bytes sent, bytes received, timed out. */
    public static final byte DATA_SENT = 0;
    public static final byte DATA_RECEIVED = 1;
    public static final byte DATA_TIMEOUT = 3;

    /**
     * Wraps the task so that cancel and shared can reach its connection and its cancelled flag.
     */
    public static class PendingRequest {
        public final SendTask task;

        PendingRequest(SendTask task) {
            this.task = task;
        }
    }

    protected final Context context;
    protected final TunnelConfig tunnelConfig;
    protected final TunnelInfo info;
    private final TunnelObserver observer;
    /**
     * Keyed by request id. Its turning non-empty or empty is what drives recordActiveState(true)
     * and recordActiveState(false).
     */
    protected final Map<String, PendingRequest> pendingRequests = new ConcurrentHashMap<>();
    private final ConnectionPool<C> pool;
    private final ConnectionConfig connectionConfig = new ConnectionConfig();
    /**
     * A cached pool creates a thread for each concurrent send and reuses idle ones. The threads
     * are daemons, so they do not keep the JVM running.
     */
    private final ExecutorService workers = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "nv-tunnel");
        t.setDaemon(true);
        return t;
    });
    private volatile TunnelListener listener;
    private volatile boolean ready;

    public BaseTunnel(Context context, TunnelConfig config, TunnelInfo info, TunnelObserver observer) {
        this.context = context;
        this.tunnelConfig = config;
        this.info = info;
        this.observer = observer;
        // The pool is given openConnection, the same connect-and-add path that selectConnection
        // falls back to.
        this.pool = new ConnectionPool<>(config.poolSize, this::openConnection);
    }

    /** A plain socket connection; tunnels over other connections override it. */
    @SuppressWarnings("unchecked")
    public C createConnection(ConnectionConfig config, SocketAddress address) {
        // The cast is unchecked, so a subclass whose C is not TnConnection or a supertype must
        // override this. Otherwise a ClassCastException appears wherever a C is used.
        return (C) new TnConnection(config, address);
    }

    public ConnectionPool<C> getConnectionPool() {
        return pool;
    }

    public void setListener(TunnelListener listener) {
        this.listener = listener;
    }

    /** Opens the pool's connections in the background. */
    public void start() {
        // connectAll runs on a worker, so start returns without waiting for any connect.
        workers.execute(pool::connectAll);
    }

    public void close() {
        pool.closeAll();
        resetState();
        onReadyStateChanged(false);
    }

    public void send(TunnelRequest request) {
        SendTask task = new SendTask(request);
        // This is checked before the put, so only a request arriving while none are pending marks
        // the tunnel active.
        if (pendingRequests.isEmpty()) {
            recordActiveState(true);
        }
        pendingRequests.put(request.id, new PendingRequest(task));
        // Stamped before the worker is queued, so the cost later includes the wait for a worker
        // and a connection.
        request.startTime = System.currentTimeMillis();
        onRequestStart(request);
        // The early-data hook fires only when 0-RTT is asked for and the pool holds no connection
        // yet.
        if (request.enable0Rtt && pool.getConnections().isEmpty()) {
            onEarlyDataConnectStart();
        }
        workers.execute(() -> run(task));
    }

    /** Drops a request in flight: its listener is not told, and its connection is closed if no other request shares it. */
    public void cancel(TunnelRequest request) {
        // Removing first means run and fail later find nothing and do not call the listener.
        PendingRequest p = pendingRequests.remove(request.id);
        if (p != null) {
            p.task.cancelled = true;
            // The cancelled request is already removed, so shared looks only at the other
            // requests.
            if (p.task.connection != null && !shared(p.task.connection)) {
                p.task.connection.close();
            }
            ended(request);
        }
    }

    /**
     * Compares connections by identity over every pending request.
     */
    private boolean shared(Object conn) {
        for (PendingRequest other : pendingRequests.values()) {
            if (other.task.connection == conn) {
                return true;
            }
        }
        return false;
    }

    private void run(SendTask task) {
        TunnelRequest request = task.request;
        // This may block while a new connection is opened.
        C conn = selectConnection(request);
        if (conn == null) {
            fail(task, null, new SendException("no connection to " + tunnelConfig.serverUrl, null));
            return;
        }
        task.connection = conn;
        bindRequestGeneric(request, conn);
        onTunnelOpened(request, conn);
        onTunnelEventByType(request, conn, EVENT_START);
        // If cancel ran while the connection was chosen, stop before the exchange; cancel has
        // already ended the request.
        if (task.cancelled) {
            return;
        }
        try {
            request.sendStart = System.currentTimeMillis();
            // A positive per-request timeout wins; a timeout of 0 falls back to the tunnel's
            // value, 15000 ms unless it was changed.
            TunnelResponse response = conn.exchange(request, request.timeout > 0 ? request.timeout : tunnelConfig.timeout);
            request.sendEnd = System.currentTimeMillis();
            request.endTime = request.sendEnd;
            // With start 1000, sendStart 1040 and sendEnd 1300, cost is 300 and sendCost is 260.
            response.cost = request.endTime - request.startTime;
            response.sendCost = request.sendEnd - request.sendStart;
            onTunnelDataEvent(request, conn, response.requestSize, 1, DATA_SENT);
            onTunnelDataEvent(request, conn, response.responseSize, 1, DATA_RECEIVED);
            // A connection the pool does not hold is closed once it has no pending work.
            if (!pool.getConnections().contains(conn) && conn.getPendingCount() == 0) {
                conn.close();
            }
            // A null removal means cancel ran during the exchange, so the response is dropped and
            // ended is not called again.
            if (pendingRequests.remove(request.id) == null) {
                return;
            }
            task.response = response;
            task.resultCode = response.statusCode;
            onTunnelEventByType(request, conn, EVENT_STOP);
            TunnelListener l = listener;
            if (l != null) {
                l.onResponse(task);
            }
            ended(request);
        } catch (IOException e) {
            if (e instanceof SocketTimeoutException) {
                // For a timeout, the timeout in milliseconds goes in the bytes argument with 0
                // packets.
                onTunnelDataEvent(request, conn, request.timeout > 0 ? request.timeout : tunnelConfig.timeout, 0, DATA_TIMEOUT);
            }
            fail(task, conn, new SendException("send failed: " + e.getMessage(), e));
        }
    }

    private void fail(SendTask task, C conn, SendException error) {
        // Here too, only the caller that removes the id reports the failure. EVENT_ERROR is sent
        // only when a connection had been bound.
        if (pendingRequests.remove(task.request.id) == null) {
            return;
        }
        if (conn != null) {
            onTunnelEventByType(task.request, conn, EVENT_ERROR);
        }
        // The failure response has isError set, errorCode -1, and no status or body.
        TunnelResponse response = new TunnelResponse();
        response.request = task.request;
        response.isError = true;
        response.errorCode = -1;
        task.response = response;
        TunnelListener l = listener;
        if (l != null) {
            l.onSendFailed(task, error);
        }
        ended(task.request);
    }

    private void ended(TunnelRequest request) {
        onRequestEnd(request);
        // Marks the tunnel inactive when the last pending request ends.
        if (pendingRequests.isEmpty()) {
            recordActiveState(false);
        }
    }

    /** The least busy open connection; a new one while the pool has room and every one is busy. */
    public C selectConnection(TunnelRequest request) {
        C best = null;
        // The list is locked only while it is scanned; the size check below runs outside the lock.
        synchronized (pool.getConnections()) {
            for (C c : pool.getConnections()) {
                // The comparison is strict, so ties keep the earlier connection: with pending
                // counts 2, 0, 0 the second connection is chosen.
                if (best == null || c.getPendingCount() < best.getPendingCount()) {
                    best = c;
                }
            }
        }
        // A new connection is opened when there is none, or when the least busy one has work and
        // the pool is below its maximum. With a maximum of 2 and one connection holding one
        // request, a second is opened. If opening fails, best is returned, and a null best makes
        // run fail.
        if (best == null || (best.getPendingCount() > 0 && pool.getConnections().size() < pool.getMaxSize())) {
            C opened = openConnection();
            if (opened != null) {
                return opened;
            }
        }
        return best;
    }

    private C openConnection() {
        C c = createConnection(connectionConfig, tunnelConfig.getServerAddress());
        try {
            // Either an IOException or a RuntimeException while connecting closes the connection
            // and returns null.
            c.connect();
        } catch (IOException | RuntimeException e) {
            c.close();
            return null;
        }
        addConnectionGeneric(c);
        return c;
    }

    /** Adds an opened connection to the pool (when it has room); the tunnel is ready with one. */
    public void addConnectionGeneric(C conn) {
        pool.add(conn);
        // Reports CONNECTED only on the change from not ready.
        if (!ready) {
            onReadyStateChanged(true);
        }
    }

    public void onReadyStateChanged(boolean ready) {
        this.ready = ready;
        if (observer != null) {
            observer.onStatusChanged(ready ? TunnelStatus.CONNECTED : TunnelStatus.CLOSED);
        }
    }

    public int getPendingCount() {
        return pendingRequests.size();
    }

    // Hooks for the tunnels built on this one.

    public void bindRequestGeneric(TunnelRequest request, C conn) {
    }

    public void onTunnelOpened(TunnelRequest request, C connection) {
    }

    public void onTunnelEventByType(TunnelRequest request, C connection, byte type) {
    }

    public void onTunnelDataEvent(TunnelRequest request, C connection, long bytes, int packets, byte type) {
    }

    public void onRequestStart(TunnelRequest request) {
    }

    public void onRequestEnd(TunnelRequest request) {
    }

    public void onEarlyDataConnectStart() {
    }

    public void onNetworkStateChanged(boolean networkAvailable) {
    }

    /**
     * Called only when pendingRequests turns non-empty (true) or empty (false).
     */
    public void recordActiveState(boolean active) {
    }

    public void resetState() {
    }
}
