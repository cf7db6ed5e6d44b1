package com.meituan.android.grocery.das.server;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;

/**
 * Base class of a TCP client; asynchronous events are reported through {@link SocketEvents}.
 */
abstract class TcpClientBase {
    protected SocketEvents events;
    /**
     * Set in seconds by setTimeout, and 0 until then.
     */
    protected int timeout;

    /**
     * Connect to remote host.
     *
     * @param hostname The Internet host address.
     * @param port     Port number
     * @param callback The callback interface to notify the connecting status
     */
    public final void connect(String hostname, int port, Callback2<Void> callback) {
        // Passes a timeout of 0; its meaning is left to the implementing connect.
        connect(hostname, port, 0, callback);
    }

    /**
     * Connect to remote host with timeout. An empty hostname connects to the wildcard address.
     *
     * @param hostname       The Internet host address.
     * @param port           Port number
     * @param timeoutSeconds The timeout value.
     * @param callback       The callback interface to notify the connecting status
     */
    final void connect(String hostname, int port, int timeoutSeconds, Callback2<Void> callback) {
        SocketAddress address;
        // A null, empty or whitespace-only hostname counts as empty. A port outside 0..65535 makes
        // InetSocketAddress throw IllegalArgumentException before connect is reached.
        if (hostname == null || hostname.trim().isEmpty()) {
            address = new InetSocketAddress(port);
        } else {
            // This constructor tries to resolve the name. An unresolvable name yields an
            // unresolved address rather than an exception.
            address = new InetSocketAddress(hostname, port);
        }
        connect(address, timeoutSeconds, callback);
    }

    final void connect(SocketAddress address, int timeoutSeconds) {
        // Passes a null callback, so implementations of the abstract connect must accept null.
        connect(address, timeoutSeconds, null);
    }

    final void connect(SocketAddress address, Callback2<Void> callback) {
        connect(address, 0, callback);
    }

    public abstract void pause();

    public abstract void open() throws IOException;

    /**
     * Connect to remote host with timeout.
     *
     * @param address        The SocketAddress will be use to connect.
     * @param timeoutSeconds The timeout value.
     * @param callback       The callback interface to notify the connecting status
     */
    public abstract void connect(SocketAddress address, int timeoutSeconds, Callback2<Void> callback);

    /**
     * Write data to the network socket.
     *
     * @param data     ByteBuffer that would be send to remote server.
     * @param callback A callback interface for retrieving the result of the write.
     */
    public abstract void write(ByteBuffer data, Callback2<Integer> callback);

    public abstract void setKeepAlive(boolean keepAlive);

    abstract SocketAddress getLocalAddress() throws IOException;

    public abstract void setNoDelay(boolean noDelay);

    abstract void release();

    public abstract boolean isClosed();

    public abstract void stop();

    public abstract void close();

    public abstract SocketAddress getRemoteAddress() throws IOException;

    public interface Callback2<T> {
        /**
         * Will be invoked when operation successful.
         *
         * @param t The result returned by operation.
         */
        void onSuccess(T t);

        /**
         * Will be invoked when operation failed.
         *
         * @param e The cause of the failure
         */
        void onFailure(Throwable e);
    }

    /**
     * Receives asynchronous socket events.
     */
    public interface SocketEvents {
        void onConnect();

        void onTimeout(NetSocket.Status status);

        void onError(Throwable t);

        /**
         * @param data Buffer holding the data read
         * @param len  The number of bytes read into <code>data</code>
         */
        void onData(ByteBuffer data, int len);

        void onClose();

        void onEnd();
    }

    /**
     * Only stores the value; nothing here applies it to an already open socket.
     */
    protected void setTimeout(int timeoutInSecond) {
        this.timeout = timeoutInSecond;
    }
}
