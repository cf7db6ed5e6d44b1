package com.dianping.nvnetwork;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.URI;

/**
 * A tunnel's settings: the Shark server it connects to, how many connections it keeps and the
 * read timeout. While the local server stand-in runs, the server is the local server.
 */
public class TunnelConfig {
    public final String serverUrl;
    public int poolSize = 2;
    public int timeout = 15000;

    public TunnelConfig(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public SocketAddress getServerAddress() {
        URI uri = URI.create(localserver.LocalServer.route(serverUrl));
        int port = uri.getPort() > 0 ? uri.getPort() : ("https".equals(uri.getScheme()) ? 443 : 80);
        return new InetSocketAddress(uri.getHost(), port);
    }
}
