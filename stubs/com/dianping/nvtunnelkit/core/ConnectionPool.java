package com.dianping.nvtunnelkit.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the tunnel kit's connection pool: at most maxSize open connections of one tunnel.
 * connectAll opens connections through the tunnel's opener until the pool is full.
 */
public class ConnectionPool<C extends ConnectionPool.Member> {

    /** What the pool needs of a connection. */
    public interface Member {
        boolean isClosed();

        void close();
    }

    /** Opens one connection (or answers null when it could not connect). */
    public interface Opener<C> {
        C open();
    }

    private final int maxSize;
    private final Opener<C> opener;
    private final List<C> connections = Collections.synchronizedList(new ArrayList<>());

    public ConnectionPool(int maxSize, Opener<C> opener) {
        this.maxSize = maxSize;
        this.opener = opener;
    }

    public int getMaxSize() {
        return maxSize;
    }

    /** The open connections (closed ones are dropped first). */
    public List<C> getConnections() {
        synchronized (connections) {
            connections.removeIf(Member::isClosed);
        }
        return connections;
    }

    /** Adds a connection while there is room; answers whether it was added. */
    public boolean add(C connection) {
        synchronized (connections) {
            if (getConnections().size() >= maxSize || connections.contains(connection)) {
                return false;
            }
            return connections.add(connection);
        }
    }

    public void remove(C connection) {
        connections.remove(connection);
    }

    public void closeAll() {
        List<C> copy;
        synchronized (connections) {
            copy = new ArrayList<>(connections);
            connections.clear();
        }
        for (C c : copy) {
            c.close();
        }
    }

    public void connectAll() {
        while (getConnections().size() < maxSize) {
            C c = opener.open();
            if (c == null || !add(c)) {
                return;
            }
        }
    }

    public void reconnect() {
        closeAll();
        connectAll();
    }
}
