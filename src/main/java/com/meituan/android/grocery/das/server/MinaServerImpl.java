/*
 * Accepts TCP connections with a MINA NioSocketAcceptor and turns each accepted session into a
 * NetSocket. listen installs the I/O handler first, then binds, then reports onListening or
 * onError through ServerEvents. After a session is wrapped, its received, sent, idle and closed
 * events are routed to the MinaSocketImpl registered for it, found through
 * MinaSocketImpl.forSession. close unbinds the acceptor, and getLocalAddress reads the bound
 * address from it.
 */
package com.meituan.android.grocery.das.server;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;

class MinaServerImpl extends TcpServerBase {
    private final NioSocketAcceptor acceptor = new NioSocketAcceptor();
    private final NetServer.Config config;

    MinaServerImpl(NetServer.Config config) {
        // A null config is replaced by one with both flags false, so the sockets built in
        // sessionCreated always get a non-null config from this server.
        this.config = config == null ? new NetServer.Config(false, false) : config;
    }

    /**
     * The handler is set before bind so that a session accepted right after binding already has a
     * handler to receive its events.
     */
    @Override
    void listen(InetSocketAddress localEndpoint, final ServerEvents events) {
        acceptor.setHandler(new IoHandlerAdapter() {
            // NetSocket.create builds the MinaSocketImpl that puts this session into the session
            // map, so the later handler callbacks can find it; only after that is the new socket
            // passed to onAccept.
            @Override
            public void sessionCreated(IoSession session) throws Exception {
                NetSocket client = NetSocket.create(session, config);
                if (events != null) {
                    events.onAccept(client);
                }
            }

            // If the wrapper was already removed from the session map, for example by its
            // close-future listener, nothing more is done here.
            @Override
            public void sessionClosed(IoSession session) {
                MinaSocketImpl socket = MinaSocketImpl.forSession(session);
                if (socket != null) {
                    socket.onClosed();
                }
            }

            @Override
            public void messageReceived(IoSession session, Object message) throws Exception {
                super.messageReceived(session, message);
                // A session with no registered wrapper, because it was already closed or never
                // wrapped, does not get the message delivered; session.closeNow() is called instead. The
                // sent and idle handlers below follow the same rule.
                MinaSocketImpl socket = MinaSocketImpl.forSession(session);
                if (socket != null) {
                    socket.onMessage(message);
                } else {
                    System.out.println(".messageReceived closeNow");
                    session.closeNow();
                }
            }

            @Override
            public void messageSent(IoSession session, Object message) throws Exception {
                super.messageSent(session, message);
                MinaSocketImpl socket = MinaSocketImpl.forSession(session);
                if (socket != null) {
                    socket.onSent(message);
                } else {
                    session.closeNow();
                }
            }

            @Override
            public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
                super.sessionIdle(session, status);
                MinaSocketImpl socket = MinaSocketImpl.forSession(session);
                if (socket != null) {
                    socket.onIdle(status);
                } else {
                    session.closeNow();
                }
            }
        });

        try {
            // onListening fires only once bind has returned normally. Only an IOException is
            // reported to onError; any other exception from bind goes up to the caller of listen.
            acceptor.bind(localEndpoint);
            if (events != null) {
                events.onListening();
            }
        } catch (IOException e) {
            if (events != null) {
                events.onError(e);
            }
        }
    }


    /**
     * Reads the address the acceptor is bound to.
     */
    @Override
    SocketAddress getLocalAddress() throws IOException {
        return acceptor.getLocalAddress();
    }

    @Override
    void close() throws IOException {
        // Throws when acceptor.isActive() is false. Any exception from acceptor.unbind() is rethrown as an
        // IOException that keeps the original cause.
        if (!acceptor.isActive()) {
            throw new IOException("server is closed");
        }
        try {
            acceptor.unbind();
        } catch (Exception e) {
            throw new IOException(e.getMessage(), e);
        }
    }
}
