/*
 * A TnConnection whose socket comes from MQuicAsyncClient.connect rather than the base class's
 * socket, so everything else TnConnection does is reused over that socket unchanged. It also
 * carries a zero-RTT flag, which starts false and which setZeroRtt turns on or off.
 */
package com.dianping.nvnetwork.shark;

import com.dianping.nvnetwork.tnold.TnConnection;
import com.dianping.nvtunnelkit.conn.ConnectionConfig;
import com.sankuai.meituan.mquic.MQuicAsyncClient;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

/**
 * A tunnel connection over the QUIC client's stream; marked while it is a 0-RTT early connection.
 */
public class QuicConnection extends TnConnection {
    /**
     * Volatile so that a value set on one thread is seen by isZeroRtt on another thread without
     * locking.
     */
    private volatile boolean zeroRtt;

    public QuicConnection(ConnectionConfig config, SocketAddress remoteAddress) {
        super(config, remoteAddress);
    }

    @Override
    protected Socket openSocket(InetSocketAddress address, int timeoutMillis) throws IOException {
        return MQuicAsyncClient.connect(address, timeoutMillis);
    }

    public void setZeroRtt(boolean zeroRtt) {
        this.zeroRtt = zeroRtt;
    }

    public boolean isZeroRtt() {
        return zeroRtt;
    }
}
