/*
 * Public server facade. Each instance takes an id from IdGenerator, is kept in a static id
 * registry until a successful stop, and owns a MinaServerImpl transport. start builds the bind
 * address and routes transport events first to the one-shot StartCallback and then to every
 * registered ServerListener. stop closes the transport and tells listeners about the close or the
 * error. The registry and each listener list are guarded by synchronizing on the collection
 * itself.
 */
package com.meituan.android.grocery.das.server;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class NetServer {
    /**
     * Registry of live servers by id, read by get and emptied by stop and stopAll.
     */
    private static final Map<Integer, NetServer> SERVERS = new HashMap<>();

    private final int id;
    private final List<ServerListener> listeners = new ArrayList<>();
    private final TcpServerBase transport;

    public static NetServer create() throws IOException {
        return new NetServer(IdGenerator.nextId(), null);
    }

    public static NetServer create(Config config) {
        return new NetServer(IdGenerator.nextId(), config);
    }

    public static NetServer get(int id) {
        synchronized (SERVERS) {
            return SERVERS.get(id);
        }
    }

    /**
     * The server is registered before its transport exists, so get(id) finds it even if start is
     * never called.
     */
    private NetServer(int id, Config config) {
        this.id = id;
        synchronized (SERVERS) {
            SERVERS.put(id, this);
        }
        transport = new MinaServerImpl(config);
    }

    public void start(int port, String host, StartCallback callback) {
        InetSocketAddress address;
        // A null, empty or whitespace-only host binds to the wildcard address on the given port;
        // any other host is resolved by InetSocketAddress.
        if (host == null || host.trim().isEmpty()) {
            address = new InetSocketAddress(port);
        } else {
            address = new InetSocketAddress(host, port);
        }

        // The ServerEvents object keeps this call's callback, so start results go to the callback
        // passed here, while accepted connections go only to listeners.
        transport.listen(address, new TcpServerBase.ServerEvents() {
            // The start callback is notified before the listeners; the listener loop holds the
            // list lock, so listeners added during the loop must wait for it to finish.
            @Override
            public void onListening() {
                if (callback != null) {
                    callback.onStarted(NetServer.this);
                }
                synchronized (listeners) {
                    for (ServerListener listener : listeners) {
                        listener.onStart(NetServer.this);
                    }
                }
            }

            @Override
            public void onAccept(NetSocket client) {
                synchronized (listeners) {
                    for (ServerListener listener : listeners) {
                        listener.onAccept(NetServer.this, client);
                    }
                }
            }

            // A bind failure reaches both the start callback and every listener; the server stays
            // in the registry.
            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onStartFailed(NetServer.this, e);
                }
                synchronized (listeners) {
                    for (ServerListener listener : listeners) {
                        listener.onError(NetServer.this, e);
                    }
                }
            }
        });
    }

    public SocketAddress getLocalAddress() throws IOException {
        return transport.getLocalAddress();
    }

    public int getId() {
        return id;
    }

    /**
     * Only a successful transport close removes the server from the registry and sends onClose. If
     * close fails, for example with "server is closed" on a second stop, listeners get onError,
     * the exception is rethrown and the server stays registered.
     */
    public void stop() throws IOException {
        try {
            transport.close();
            synchronized (SERVERS) {
                SERVERS.remove(this.id);
            }
            synchronized (listeners) {
                for (ServerListener listener : listeners) {
                    listener.onClose(NetServer.this);
                }
            }
        } catch (IOException e) {
            synchronized (listeners) {
                for (ServerListener listener : listeners) {
                    listener.onError(NetServer.this, e);
                }
            }
            throw e;
        }
    }

    public void addListener(ServerListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(ServerListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public void clearListeners() {
        synchronized (listeners) {
            listeners.clear();
        }
    }

    public interface ServerListener {
        default void onStart(NetServer server) {
        }

        default void onAccept(NetServer server, NetSocket client) {
        }

        default void onError(NetServer server, Throwable exception) {
        }

        default void onClose(NetServer server) {
        }
    }

    public interface StartCallback {
        void onStarted(NetServer server);

        void onStartFailed(NetServer server, Throwable exception);
    }

    /**
     * Stops every registered server and ignores their failures. Each stop synchronizes on SERVERS
     * again while this loop holds the same lock, which works because Java monitors are reentrant.
     */
    static void stopAll() {
        synchronized (SERVERS) {
            // stop() removes entries from SERVERS, so iterate over a copy
            for (NetServer server : new ArrayList<>(SERVERS.values())) {
                try {
                    server.stop();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Fixed at creation. MinaServerImpl passes it to every accepted socket, where autoStart
     * decides whether reading and writing are resumed and onConnect is sent at once.
     */
    public static class Config {
        public final boolean noDelay;
        public final boolean autoStart;

        public Config(boolean noDelay, boolean autoStart) {
            this.noDelay = noDelay;
            this.autoStart = autoStart;
        }
    }
}
