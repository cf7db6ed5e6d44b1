package com.dianping.nvnetwork.shark;

import com.dianping.nvtunnelkit.conn.ConnectionConfig;
import com.dianping.nvtunnelkit.conn.ConnectionListener;

import java.io.IOException;
import java.net.InetSocketAddress;

/**
 * Opens a QUIC connection to an address outside a tunnel's pool (the 0-RTT early connection) and
 * tells the listener whether it connected; the connection is answered either way.
 */
public class ConnectionFactory {

    public static QuicConnection connect(InetSocketAddress address, ConnectionListener<QuicConnection> listener) {
        QuicConnection connection = new QuicConnection(new ConnectionConfig(), address) {
            @Override
            protected void onDisconnectedReport() {
                super.onDisconnectedReport();
                listener.onClosed(this);
            }
        };
        try {
            connection.connect();
            listener.onConnected(connection);
        } catch (IOException e) {
            listener.onConnectFailed(connection, e);
        }
        return connection;
    }
}
