/*
 * Wraps one MINA IoSession as the TCP transport behind a NetSocket, for accepted connections
 * (session given) and for outgoing ones (session set once connect succeeds). A static map from
 * session to wrapper lets MinaServerImpl route handler events; accepted sessions are entered in
 * the constructor, outgoing ones when the connect future succeeds, and onClosed takes them out.
 * Received data, idle states and close are passed on as SocketEvents calls, while writes and
 * connects report through callbacks attached to MINA futures. The overridden methods act as
 * follows: stop resumes reading and writing, close suspends them, open closes the session at once,
 * and pause shuts down the socket's output.
 */
package com.meituan.android.grocery.das.server;

import android.util.Log;

import org.apache.mina.core.future.CloseFuture;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.IoFuture;
import org.apache.mina.core.future.IoFutureListener;
import org.apache.mina.core.future.WriteFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.core.session.IoSessionConfig;
import org.apache.mina.transport.socket.SocketSessionConfig;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class MinaSocketImpl extends TcpClientBase {
    /**
     * Set only by onClosed. write refuses to send and open does nothing once it is true.
     */
    private boolean closed = false;
    /**
     * True after one idle report. A received message or a successful write clears it, so one quiet
     * stretch produces a single onTimeout however often MINA signals idle.
     */
    private boolean idleReported = false;
    private static final String TAG = "MinaSocket";
    /**
     * Entries are added from connect-future listeners and from constructors, and read from I/O
     * handler callbacks, so a concurrent map is used.
     */
    private static final Map<IoSession, MinaSocketImpl> SESSIONS = new ConcurrentHashMap<>();

    /**
     * Returns null for a session that was never registered or was already removed by onClosed;
     * MinaServerImpl closes such sessions instead of delivering their events.
     */
    static MinaSocketImpl forSession(IoSession session) {
        return SESSIONS.get(session);
    }

    // socket
    private IoSession session;
    private final String role;
    private final NetServer.Config config;

    /**
     * A non-null session marks the accepted ("server") side: it is registered at once and a
     * close-future listener is attached. That listener removes itself before calling onClosed, so
     * it runs only once for this future.
     */
    MinaSocketImpl(final IoSession session, SocketEvents events, NetServer.Config config) {
        this.session = session;
        this.config = config;
        this.events = events;
        if (session != null) {
            role = "server";
            SESSIONS.put(session, this);
            final CloseFuture future = session.getCloseFuture();
            future.addListener(new IoFutureListener<IoFuture>() {
                @Override
                public void operationComplete(IoFuture completedFuture) {
                    future.removeListener(this);
                    onClosed();
                }
            });

            // With autoStart the session is already connected, so reading and writing are resumed
            // (stop) and onConnect is reported straight from the constructor.
            if (config.autoStart) {
                stop();
                events.onConnect();
            }
        } else {
            role = "client";
        }
    }

    void onMessage(Object message) {
        idleReported = false;
        // Only IoBuffer messages reach the listeners; anything else is dropped. The reported
        // length is the buffer's limit, not its remaining byte count.
        if (message instanceof org.apache.mina.core.buffer.IoBuffer) {
            ByteBuffer buffer = ((org.apache.mina.core.buffer.IoBuffer) message).buf();
            if (events != null) {
                events.onData(buffer, buffer.limit());
            }
        }
    }

    /**
     * Removing the session first means later handler events for it find no wrapper and are not
     * delivered; closed is then set and onClose fires.
     */
    void onClosed() {
        if (session != null) {
            SESSIONS.remove(session);
        }
        closed = true;
        events.onClose();
    }

    void onSent(Object message) {
        // do nothing
    }


    /**
     * Maps MINA's three idle kinds onto the matching NetSocket.Status constants; any other status
     * is only logged, although idleReported is still set.
     */
    public void onIdle(IdleStatus status) {
        if (idleReported) {
            return;
        }
        idleReported = true;
        if (status == IdleStatus.BOTH_IDLE) {
            events.onTimeout(NetSocket.Status.BOTH_IDLE);
        } else if (status == IdleStatus.READER_IDLE) {
            events.onTimeout(NetSocket.Status.READER_IDLE);
        } else if (status == IdleStatus.WRITER_IDLE) {
            events.onTimeout(NetSocket.Status.WRITER_IDLE);
        } else {
            Log.e(TAG, "sessionIdle: status = " + status.toString());
        }
    }

    /**
     * timeout is in seconds: 5 becomes a 5000 ms connect timeout. Each call makes its own
     * connector. Its handler calls this instance directly instead of looking it up in the session
     * map, and the connector is disposed when the session closes or the connect fails.
     */
    @Override
    public void connect(SocketAddress remoteEndpoint, int timeout, final Callback2<Void> callback) {
        final NioSocketConnector connector = new NioSocketConnector();
        connector.setConnectTimeoutMillis(timeout * 1000L);
        connector.setHandler(new IoHandlerAdapter() {
            @Override
            public void sessionClosed(IoSession session) throws Exception {
                super.sessionClosed(session);
                onClosed();
                connector.dispose();
            }

            @Override
            public void messageReceived(IoSession session, Object message) throws Exception {
                super.messageReceived(session, message);
                onMessage(message);
            }

            @Override
            public void messageSent(IoSession session, Object message) throws Exception {
                super.messageSent(session, message);
                onSent(message);
            }

            @Override
            public void inputClosed(IoSession session) throws Exception {
                super.inputClosed(session);
                events.onEnd();
            }

            @Override
            public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
                super.exceptionCaught(session, cause);
                events.onError(cause);
            }

            @Override
            public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
                super.sessionIdle(session, status);
                onIdle(status);
            }
        });
        final ConnectFuture connectFuture = connector.connect(remoteEndpoint);

        connectFuture.addListener(new IoFutureListener<IoFuture>() {
            @Override
            public void operationComplete(IoFuture completedFuture) {
                // The session exists only from here on, so it is registered now and the timeout
                // stored in the base class is applied again. A setTimeout made before connecting
                // found no session and could only record the value.
                if (connectFuture.isConnected()) {
                    session = connectFuture.getSession();
                    SESSIONS.put(session, MinaSocketImpl.this);
                    setTimeout(MinaSocketImpl.this.timeout);
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                } else {
                    connector.dispose();
                    if (callback != null) {
                        callback.onFailure(connectFuture.getException());
                    }
                }
                connectFuture.removeListener(this);
            }
        });
    }

    /**
     * The closed check comes before the session check, so a closed socket reports "socket is
     * closed" even if it never connected.
     */
    @Override
    public void write(final ByteBuffer buffer, final Callback2<Integer> callback) {
        if (isClosed()) {
            callback.onFailure(new IOException("socket is closed"));
            return;
        }
        if (session == null) {
            callback.onFailure(new IOException("socket is not connect"));
            return;
        }
        // IoBuffer.wrap uses the given buffer's content without copying, so the caller's buffer is
        // what gets sent.
        org.apache.mina.core.buffer.IoBuffer ioBuffer = org.apache.mina.core.buffer.IoBuffer.wrap(buffer);
        final WriteFuture writeFuture = session.write(ioBuffer);
        writeFuture.addListener(new IoFutureListener<IoFuture>() {
            @Override
            public void operationComplete(IoFuture completedFuture) {
                writeFuture.removeListener(this);
                // A completed write counts as activity and re-arms idle reporting, just as a
                // received message does.
                if (writeFuture.getException() == null) {
                    idleReported = false;
                }
                if (callback != null) {
                    if (writeFuture.getException() != null) {
                        callback.onFailure(writeFuture.getException());
                    } else {
                        // Success counts the whole buffer as sent: position jumps to limit and
                        // limit is reported, so a buffer with limit 10 reports 10.
                        buffer.position(buffer.limit());
                        callback.onSuccess(buffer.limit());
                    }
                }
            }
        });
    }

    /**
     * Asks MINA to close the session immediately. The listener only detaches itself; closed is set
     * later by onClosed when the close event arrives, and a second call after that returns early.
     */
    @Override
    public void open() throws IOException {
        if (closed) {
            return;
        }
        final CloseFuture future = session.closeNow();
        future.addListener(new IoFutureListener<IoFuture>() {
            @Override
            public void operationComplete(IoFuture completedFuture) {
                future.removeListener(this);
            }
        });
    }

    /**
     * Undoes close: reading and writing resume on the session. Does nothing before a session
     * exists.
     */
    @Override
    public void stop() {
        if (session == null) {
            return;
        }
        session.resumeRead();
        session.resumeWrite();
    }

    /**
     * Suspends reading and writing on the session until stop resumes them. Does nothing before a
     * session exists.
     */
    @Override
    public void close() {
        if (session == null) {
            return;
        }
        session.suspendRead();
        session.suspendWrite();
    }

    /**
     * Keep-alive can be set only when the session config is a socket config; otherwise the call
     * has no effect.
     */
    @Override
    public void setKeepAlive(boolean keepAlive) {
        if (session == null) {
            return;
        }
        IoSessionConfig cfg = session.getConfig();
        if (cfg instanceof SocketSessionConfig) {
            ((SocketSessionConfig) cfg).setKeepAlive(keepAlive);
        }
    }

    /**
     * The base class keeps the raw value, and MINA gets whole seconds for both-idle time: 30000
     * becomes 30, and anything below 1000 becomes 0, which in MINA disables idle detection.
     */
    @Override
    public void setTimeout(int timeout) {
        super.setTimeout(timeout);
        if (session == null || session.getConfig() == null) {
            return;
        }
        session.getConfig().setBothIdleTime(timeout / 1000);
    }

    @Override
    public void setNoDelay(boolean noDelay) {
        if (session == null) {
            return;
        }
        IoSessionConfig cfg = session.getConfig();
        if (cfg instanceof SocketSessionConfig) {
            ((SocketSessionConfig) cfg).setTcpNoDelay(noDelay);
        }
    }

    /**
     * Reaches the underlying java.net.Socket through a getSocket method declared on the session's
     * own class; getDeclaredMethod does not search superclasses. shutdownOutput half-closes the
     * connection, and any reflection or I/O failure is reported through onError rather than
     * thrown.
     */
    @Override
    public void pause() {
        try {
            Method m = session.getClass().getDeclaredMethod("getSocket");
            m.setAccessible(true);
            Socket socket = (Socket) m.invoke(session);
            if (socket != null) {
                socket.shutdownOutput();
            }
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | IOException e) {
            events.onError(e);
        }
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    @Override
    void release() {
    }

    /**
     * Returns null until a session exists, which for the client side means until connect has
     * succeeded.
     */
    @Override
    SocketAddress getLocalAddress() throws IOException {
        return session != null ? session.getLocalAddress() : null;
    }

    @Override
    public SocketAddress getRemoteAddress() throws IOException {
        return session != null ? session.getRemoteAddress() : null;
    }
}
