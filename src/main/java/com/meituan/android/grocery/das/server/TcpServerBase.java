package com.meituan.android.grocery.das.server;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;

/**
 * Base class of a TCP server; asynchronous events are reported through {@link ServerEvents}.
 */
abstract class TcpServerBase {

    /**
     * May throw IOException, so callers must handle a missing local address.
     */
    abstract SocketAddress getLocalAddress() throws IOException;

    /**
     * Listen connections from remote clients.
     *
     * @param address Address and port number of local interface.
     * @param serverEvents   Listener for handling connections.
     */
    abstract void listen(InetSocketAddress address, ServerEvents serverEvents);

    abstract void close() throws IOException;

    /**
     * This {@link ServerEvents} can be implemented to receive async server events.
     */
    public interface ServerEvents {
        void onListening();

        void onError(Throwable t);

        void onAccept(NetSocket socket);
    }
}
