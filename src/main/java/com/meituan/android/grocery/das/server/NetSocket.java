/*
 * Public socket facade over a MinaSocketImpl transport, for accepted connections (session given)
 * and outgoing ones (no session, then connect). Each instance takes an IdGenerator id and stays in
 * a static id map until the transport reports close; at that point the map entry, pending writes
 * and listeners are all dropped. Transport events are fanned out to SocketListeners while the
 * listener lock is held. Writes go through a FIFO queue: the head buffer is handed to the
 * transport, and each success removes it, fires its callback and calls write again for the next
 * entry. Calls map onto the transport as follows: pause and suspend call close, resume calls stop,
 * shutdownOutput calls pause, and close calls open.
 */
package com.meituan.android.grocery.das.server;

import org.apache.mina.core.session.IoSession;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class NetSocket {

    private static final String TAG = "Socket";
    /**
     * Live sockets by id, read by get and cleared per socket in onClose; it is a concurrent map
     * because onClose runs on transport callback threads.
     */
    private final static Map<Integer, NetSocket> SOCKETS = new ConcurrentHashMap<>();
    private final int id;
    private final List<SocketListener> listeners = new ArrayList<>();
    private final TcpClientBase transport;

    /**
     * Called by MinaServerImpl for each accepted session, with the server's config.
     */
    public static NetSocket create(IoSession session, NetServer.Config config) {
        return new NetSocket(session, IdGenerator.nextId(), config);
    }

    static NetSocket get(int id) {
        return SOCKETS.get(id);
    }

    /**
     * With a null session the transport takes the client role, and a connect must succeed before
     * writes can go out.
     */
    public static NetSocket create() throws IOException {
        return new NetSocket(null, IdGenerator.nextId());
    }

    /**
     * The id is registered before the transport is built. The anonymous events object uses
     * listeners and writeQueue, which are ready here because field initializers run before the
     * constructor body.
     */
    public NetSocket(final IoSession session, final int id, NetServer.Config config) {
        this.id = id;
        SOCKETS.put(id, this);
        TcpClientBase.SocketEvents events = new TcpClientBase.SocketEvents() {
            @Override
            public void onData(ByteBuffer data, int length) {
                synchronized (listeners) {
                    for (SocketListener listener : listeners) {
                        listener.onRead(NetSocket.this, data, length);
                    }
                }
            }

            @Override
            public void onConnect() {
                synchronized (listeners) {
                    for (SocketListener listener : listeners) {
                        listener.onConnect(NetSocket.this);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                synchronized (listeners) {
                    for (SocketListener listener : listeners) {
                        listener.onError(NetSocket.this, e);
                    }
                }
            }

            @Override
            public void onTimeout(Status status) {
                synchronized (listeners) {
                    for (SocketListener listener : listeners) {
                        listener.onTimeout(NetSocket.this, status);
                    }
                }
            }

            @Override
            public void onEnd() {
                synchronized (listeners) {
                    for (SocketListener listener : listeners) {
                        listener.onEnd(NetSocket.this);
                    }
                }
            }

            // Listeners hear onClose first; only afterwards are the id entry, the queued writes
            // and the listener list cleared, so a listener still sees its pending writes during
            // onClose.
            @Override
            public void onClose() {
                synchronized (listeners) {
                    for (SocketListener listener : listeners) {
                        listener.onClose(NetSocket.this);
                    }
                }
                SOCKETS.remove(NetSocket.this.id);
                synchronized (writeQueue) {
                    writeQueue.clear();
                }
                synchronized (listeners) {
                    listeners.clear();
                }
            }
        };

        transport = new MinaSocketImpl(session, events, config);
    }

    public NetSocket(IoSession session, int id) {
        this(session, id, null);
    }

    public int getId() {
        return id;
    }

    public boolean isClosed() {
        return transport.isClosed();
    }

    /**
     * timeout is in milliseconds, since the transport turns it into whole seconds of both-idle
     * time: 15000 gives 15 s.
     */
    public void setIdleTimeout(int timeout) {
        transport.setTimeout(timeout);
    }

    public void setKeepAlive(boolean useKeepAlive) {
        transport.setKeepAlive(useKeepAlive);
    }

    /**
     * Suspends reading and writing, then notifies onPause listeners; resume undoes the suspension
     * without any notification.
     */
    public void pause() {
        transport.close();
        synchronized (listeners) {
            for (SocketListener listener : listeners) {
                listener.onPause(NetSocket.this);
            }
        }
    }

    /** Half-closes the socket: no more data is sent, data still arrives. */
    public void shutdownOutput() {
        transport.pause();
    }

    public void resume() {
        transport.stop();
    }

    public void suspend() {
        transport.close();
    }

    public SocketAddress getLocalAddress() throws IOException {
        return transport.getLocalAddress();
    }

    /**
     * Requests an immediate close of the session. onClose reaches listeners later, through the
     * transport's close event, and not from this call. A failure goes to listeners and is then
     * rethrown.
     */
    public void close() throws IOException {
        try {
            transport.open();
        } catch (IOException e) {
            synchronized (listeners) {
                for (SocketListener listener : listeners) {
                    listener.onError(NetSocket.this, e);
                }
            }
            throw e;
        }
    }

    public void connect(SocketAddress remoteEndpoint) {
        connect(remoteEndpoint, null);
    }

    public void connect(SocketAddress remoteEndpoint, ConnectCallback callback) {
        transport.connect(remoteEndpoint, new ConnectHandler(callback));
    }

    public void connect(SocketAddress endpoint, int timeout) {
        connect(endpoint, timeout, null);
    }

    /**
     * timeout is in seconds; the transport multiplies it by 1000 for the connect timeout.
     */
    public void connect(SocketAddress endpoint, int timeout, ConnectCallback callback) {
        transport.connect(endpoint, timeout, new ConnectHandler(callback));
    }

    public void connect(String addr, int port) {
        connect(addr, port, null);
    }

    public void connect(String host, int port, ConnectCallback callback) {
        SocketAddress remoteEndpoint = new InetSocketAddress(host, port);
        transport.connect(remoteEndpoint, new ConnectHandler(callback));
    }

    public void connect(String addr, int port, int timeout) {
        SocketAddress remoteEndpoint = new InetSocketAddress(addr, port);
        transport.connect(remoteEndpoint, timeout, new ConnectHandler(null));
    }

    public void connect(String addr, int port, int timeout, ConnectCallback callback) {
        SocketAddress remoteEndpoint = new InetSocketAddress(addr, port);
        transport.connect(remoteEndpoint, timeout, new ConnectHandler(callback));
    }

    public void write(ByteBuffer data) {
        write(data, null);
    }

    /**
     * Queues the remaining bytes of data and then tries to send the head of the queue. Calling it
     * with null data only advances the queue, which is how finished writes trigger the next one.
     */
    public void write(ByteBuffer data, WriteCallback callback) {
        synchronized (writeQueue) {
            if (data != null) {
                // No bytes are copied: the new buffer shares data's backing array, so data must be
                // array-backed. With position 4 and limit 10 the queued view covers 6 bytes
                // starting at arrayOffset + 4, with its own position 0 and limit 6, and data's
                // position is left unchanged.
                writeQueue.add(new WriteRequest(
                        ByteBuffer.wrap(data.array(), data.arrayOffset() + data.position(), data.remaining()).slice(),
                        callback));
            }
            if (writeQueue.size() <= 0) {
                return;
            }
            // 清理已处理的数据
            WriteRequest item = null;
            // An empty buffer is queued and then dropped here, so its callback never fires.
            while (writeQueue.size() > 0) {
                item = writeQueue.get(0);
                if (!item.buffer.hasRemaining()) {
                    writeQueue.remove(0);
                    item = null;
                } else {
                    break;
                }
            }
            if (item == null) {
                return;
            }
            // On a closed socket only the head entry's callback gets an error; the entry stays
            // queued and is cleared when onClose runs.
            if (transport.isClosed()) {
                if (item.callback != null) {
                    item.callback.onError(this, new IOException("socket is closed"));
                }
                return;
            }

            final WriteRequest currentItem = item;
            // On success the transport moves the head's position to its limit and reports the
            // limit as the length, so the head has no remaining bytes afterwards.
            transport.write(item.buffer, new TcpClientBase.Callback2<Integer>() {
                @Override
                public void onSuccess(Integer length) {
                    // A positive length tells listeners and, once the head is exhausted, removes
                    // it and calls its own callback. write(null, callback) then sends the next
                    // entry; a length of 0 would stop that chain.
                    if (length > 0) {
                        synchronized (listeners) {
                            for (SocketListener listener : listeners) {
                                listener.onWrite2(NetSocket.this, currentItem.buffer, length);
                            }
                        }

                        if (!currentItem.buffer.hasRemaining()) {
                            synchronized (writeQueue) {
                                writeQueue.remove(0);
                            }
                            if (currentItem.callback != null) {
                                currentItem.callback.onWrite(NetSocket.this, currentItem.buffer, length);
                            }
                        }

                        // 继续写入
                        write(null, callback);
                    }
                }

                // After a failure the entry stays at the head with its bytes still remaining, so
                // the next write call sends it again; both listeners and the entry's callback hear
                // the error.
                @Override
                public void onFailure(Throwable e) {
                    synchronized (listeners) {
                        for (SocketListener listener : listeners) {
                            listener.onError(NetSocket.this, e);
                        }
                    }
                    if (currentItem.callback != null) {
                        currentItem.callback.onError(NetSocket.this, e);
                    }
                }
            });
        }
    }

    /**
     * offset indexes the backing array directly, ignoring data's position and arrayOffset.
     */
    public void write(ByteBuffer data, int offset, int byteCount) throws IOException {
        write(ByteBuffer.wrap(data.array(), offset, byteCount));
    }

    /**
     * Encodes the string as UTF-8 before queueing it.
     */
    public void write(String data) {
        write(ByteBuffer.wrap(data.getBytes(StandardCharsets.UTF_8)));
    }

    public void write(String data, Charset charset) {
        write(ByteBuffer.wrap(data.getBytes(charset)));
    }

    public void write(String data, String charsetName) throws UnsupportedEncodingException {
        write(ByteBuffer.wrap(data.getBytes(charsetName)));
    }

    /**
     * Counts every queued entry, including the one being sent and exhausted ones not yet dropped.
     */
    boolean hasPendingWrites() {
        synchronized (writeQueue) {
            return writeQueue.size() != 0;
        }
    }

    void setTcpNoDelay(boolean noDelay) {
        transport.setNoDelay(noDelay);
    }

    public void addListener(SocketListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(SocketListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.remove(listener);
            }
        }
    }

    public void clearListeners() {
        synchronized (listeners) {
            listeners.clear();
        }
    }

    public SocketAddress getRemoteAddress() throws IOException {
        return transport.getRemoteAddress();
    }

    public interface ConnectCallback {
        void onConnect(NetSocket socket);
    }

    /**
     * Per-connect adapter: on success the call's own callback runs before the listeners. On
     * failure only listeners hear of it, because ConnectCallback has no failure method.
     */
    private class ConnectHandler implements TcpClientBase.Callback2<Void> {
        ConnectCallback callback;

        ConnectHandler(ConnectCallback callback) {
            this.callback = callback;
        }

        public void onSuccess(Void aVoid) {
            if (callback != null) {
                callback.onConnect(NetSocket.this);
            }
            synchronized (listeners) {
                for (SocketListener listener : listeners) {
                    listener.onConnect(NetSocket.this);
                }
            }

        }

        @Override
        public void onFailure(final Throwable e) {
            synchronized (listeners) {
                for (SocketListener listener : listeners) {
                    listener.onError(NetSocket.this, e);
                }
            }
        }
    }

    // read mode
    private static final int MODE_READ = 1;
    // write mode
    private static final int MODE_WRITE = 2;
    /**
     * Both bits together, value 3.
     */
    private static final int MODE_READ_WRITE = MODE_READ | MODE_WRITE;

    /**
     * flags is a bitmask of MODE_READ and MODE_WRITE; isBoth holds when both bits are set.
     */
    public static class Status {
        /**
         * BOTH_IDLE has flags 3, so canRead, canWrite and isBoth are all true; READER_IDLE has
         * flags 1, so only canRead is true.
         */
        public static final Status BOTH_IDLE = new Status(MODE_READ_WRITE);
        public static final Status READER_IDLE = new Status(MODE_READ);
        public static final Status WRITER_IDLE = new Status(MODE_WRITE);

        private final int flags;

        private Status(int flags) {
            this.flags = flags;
        }

        public boolean canRead() {
            return (flags & MODE_READ) != 0;
        }

        public boolean canWrite() {
            return (flags & MODE_WRITE) != 0;
        }

        public boolean isBoth() {
            return canRead() && canWrite();
        }
    }

    public interface SocketListener {
        /* connection established */
        default void onConnect(NetSocket socket) {
        }

        /* readable/writable/both idle */
        default void onTimeout(NetSocket socket, Status status) {
        }

        /* error happened */
        default void onError(NetSocket socket, Throwable exception) {

        }

        /* data received */
        default void onRead(NetSocket socket, ByteBuffer data, int length) {
        }

        default void onDrain(NetSocket socket) {
        }

        /* when a part of data finished send to peer */
        default void onWrite2(NetSocket socket, ByteBuffer data, int length) {
        }

        /* the peer ended its side */
        default void onEnd(NetSocket socket) {
        }

        /**
         * Sent by pause after the transport has suspended reading and writing.
         */
        default void onPause(NetSocket socket) {
        }

        default void onClose(NetSocket socket) {
        }
    }

    /**
     * onWrite fires once a queued buffer has been fully sent; onError is optional and fires on a
     * closed socket or a failed transport write.
     */
    public static interface WriteCallback {
        void onWrite(NetSocket socket, ByteBuffer data, int length);

        default void onError(NetSocket socket, Throwable exception) {
        }
    }

    /**
     * Pairs one queued buffer view with the callback for that write; the transport moves the
     * buffer's position as bytes are sent.
     */
    private static class WriteRequest {
        ByteBuffer buffer;
        WriteCallback callback;

        public WriteRequest(ByteBuffer buffer, WriteCallback cb) {
            this.buffer = buffer;
            this.callback = cb;
        }
    }

    /**
     * Pending writes in FIFO order; index 0 is the entry currently being sent. Guarded by its own
     * monitor, since both callers and transport callbacks change it.
     */
    protected final List<WriteRequest> writeQueue = new ArrayList<>();
}
