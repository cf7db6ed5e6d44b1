package com.meituan.android.grocery.das.server;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;

/**
 * Server transport over one NioSocketAcceptor. A null config falls back to Config(false, false).
 */
class MinaServerImpl extends TcpServerBase {
    private final NioSocketAcceptor acceptor = new NioSocketAcceptor();
    private final NetServer.Config config;

    MinaServerImpl(NetServer.Config config) {
        this.config = config == null ? new NetServer.Config(false, false) : config;
    }

    @Override
    void listen(InetSocketAddress localEndpoint, final ServerEvents events) {
        // One handler serves every accepted session. Each session is wrapped in a NetSocket when
        // created, and later events reach that wrapper through MinaSocketImpl.forSession.
        acceptor.setHandler(new IoHandlerAdapter() {
            @Override
            public void c(IoSession session) throws Exception {
                NetSocket client = NetSocket.create(session, config);
                events.onAccept(client);
            }

            @Override
            public void a(IoSession session) {
                MinaSocketImpl socket = MinaSocketImpl.forSession(session);
                if (socket != null) {
                    socket.onClosed();
                }
            }

            @Override
            public void a(IoSession session, Object message) throws Exception {
                super.a(session, message);
                // A session with no registered wrapper, because it was already closed or never
                // wrapped, does not get the message delivered; session.m() is called instead. The
                // sent and idle handlers below follow the same rule.
                MinaSocketImpl socket = MinaSocketImpl.forSession(session);
                if (socket != null) {
                    socket.onMessage(message);
                } else {
                    System.out.println(".messageReceived closeNow");
                    session.m();
                }
            }

            @Override
            public void b(IoSession session, Object message) throws Exception {
                super.b(session, message);
                MinaSocketImpl socket = MinaSocketImpl.forSession(session);
                if (socket != null) {
                    socket.onSent(message);
                } else {
                    session.m();
                }
            }

            @Override
            public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
                super.sessionIdle(session, status);
                MinaSocketImpl socket = MinaSocketImpl.forSession(session);
                if (socket != null) {
                    socket.onIdle(status);
                } else {
                    session.m();
                }
            }
        });

        // Bind failures are reported through onError rather than thrown, and events may be null.
        try {
            acceptor.c(localEndpoint);
            if (events != null) {
                events.onListening();
            }
        } catch (IOException e) {
            if (events != null) {
                events.onError(e);
            }
        }
    }


    @Override
    SocketAddress getLocalAddress() throws IOException {
        return acceptor.aQ_();
    }

    @Override
    void close() throws IOException {
        // Throws when acceptor.t() is false. Any exception from acceptor.q() is rethrown as an
        // IOException that keeps the original cause.
        if (!acceptor.t()) {
            throw new IOException("server is closed");
        }
        try {
            acceptor.q();
        } catch (Exception e) {
            throw new IOException(e.getMessage(), e);
        }
    }
}
