/*
 * Carries HTTP/1.1 request and response exchanges for the tunnel over one socket that stays open.
 * connect opens the socket through the overridable openSocket and buffers its input. exchange then
 * lets one caller at a time hold a private lock, writes the request head and body, and parses the
 * status line, headers and a Content-Length or chunked body into the TunnelResponse. Any I/O or
 * runtime failure during an exchange counts a failure, runs onReset and closes the connection for
 * good, so every later exchange throws at once. The request, failure and byte counters feed the
 * quality score.
 */
package com.dianping.nvnetwork.tnold;

import com.dianping.nvnetwork.TunnelRequest;
import com.dianping.nvnetwork.TunnelResponse;
import com.dianping.nvtunnelkit.conn.ConnectionConfig;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A tunnel connection over one socket to the Shark server. Each request goes out as an HTTP/1.1
 * message on the kept-open socket (the server is told the request's own host in X-Forwarded-Host)
 * and its answer is read back; requests on one connection queue behind each other.
 */
public class TnConnection implements TunnelConnection {
    protected final ConnectionConfig config;
    protected final SocketAddress remoteAddress;
    private final Object lock = new Object();
    /**
     * Counts callers inside exchange, including those still blocked on the lock, because it is
     * raised before the lock is taken.
     */
    private final AtomicInteger pending = new AtomicInteger();
    private volatile Socket socket;
    /**
     * Shared by readLine and readFully, so bytes buffered while the headers are parsed are still
     * there for the body.
     */
    private InputStream in;
    private volatile boolean closed;
    private int bytesIn;
    private int bytesOut;
    private int requestCount;
    private int failures;

    public TnConnection(ConnectionConfig config, SocketAddress remoteAddress) {
        this.config = config;
        this.remoteAddress = remoteAddress;
    }

    /** Opens the socket; a QUIC connection opens its stream instead. */
    protected Socket openSocket(InetSocketAddress address, int timeoutMillis) throws IOException {
        Socket s = new Socket();
        s.connect(address, timeoutMillis);
        return s;
    }

    @Override
    public void connect() throws IOException {
        // remoteAddress must be an InetSocketAddress or the cast throws. Until connect succeeds,
        // socket is null and exchange throws "connection closed".
        socket = openSocket((InetSocketAddress) remoteAddress, config.connectTimeout);
        in = new BufferedInputStream(socket.getInputStream());
        onConnectedReport();
    }

    @Override
    public TunnelResponse exchange(TunnelRequest request, int timeoutMillis) throws IOException {
        pending.incrementAndGet();
        try {
            synchronized (lock) {
                if (closed || socket == null) {
                    throw new IOException("connection closed");
                }
                try {
                    // A timeout of zero or less falls back to config.readTimeout. A stalled read
                    // then throws a SocketTimeoutException, which is an IOException and so closes
                    // the connection.
                    socket.setSoTimeout(timeoutMillis > 0 ? timeoutMillis : config.readTimeout);
                    TunnelResponse response = new TunnelResponse();
                    response.request = request;
                    response.requestSize = write(request, socket.getOutputStream());
                    read(response);
                    requestCount++;
                    return response;
                } catch (IOException | RuntimeException e) {
                    failures++;
                    onReset();
                    close();
                    throw e;
                }
            }
        } finally {
            // In finally, so the count drops on a throw too.
            pending.decrementAndGet();
        }
    }

    private long write(TunnelRequest request, OutputStream out) throws IOException {
        URI uri = URI.create(request.url);
        // An empty path becomes "/", and the raw query is kept, so a URL with no path and query
        // x=1 sends "/?x=1".
        String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
        if (uri.getRawQuery() != null) {
            path += "?" + uri.getRawQuery();
        }
        byte[] body = request.body == null ? new byte[0] : request.body;
        StringBuilder head = new StringBuilder(request.method).append(' ').append(path).append(" HTTP/1.1\r\n");
        // Host keeps an explicit port (host h with port 8080 gives "h:8080"), while
        // X-Forwarded-Host gets only "h".
        String host = uri.getPort() == -1 ? uri.getHost() : uri.getHost() + ":" + uri.getPort();
        head.append("Host: ").append(host).append("\r\nX-Forwarded-Host: ").append(uri.getHost()).append("\r\n");
        for (Map.Entry<String, String> h : request.headers.entrySet()) {
            // The caller's own Content-Length and Host headers, and entries with a null key or
            // value, are dropped because this method writes its own.
            if (h.getKey() != null && h.getValue() != null && !"Content-Length".equalsIgnoreCase(h.getKey())
                    && !"Host".equalsIgnoreCase(h.getKey())) {
                head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
            }
        }
        // Always written, even as 0, so the server can tell where the body ends on the kept-open
        // socket.
        head.append("Content-Length: ").append(body.length).append("\r\n\r\n");
        byte[] headBytes = head.toString().getBytes(StandardCharsets.UTF_8);
        out.write(headBytes);
        out.write(body);
        out.flush();
        // Counts encoded bytes, which exceed the character count for non-ASCII header values.
        bytesOut += headBytes.length + body.length;
        return headBytes.length + body.length;
    }

    private void read(TunnelResponse response) throws IOException {
        String status = readLine();
        // The limit of 3 keeps the reason phrase whole: "HTTP/1.1 200 OK" splits into "HTTP/1.1",
        // "200" and "OK".
        String[] parts = status.split(" ", 3);
        if (parts.length < 2 || !parts[0].startsWith("HTTP/")) {
            throw new IOException("bad status line: " + status);
        }
        response.statusCode = Integer.parseInt(parts[1]);
        int length = 0;
        boolean chunked = false;
        // Each line counts as its characters plus two for the CRLF that readLine strips.
        long size = status.length() + 2;
        for (String line = readLine(); !line.isEmpty(); line = readLine()) {
            size += line.length() + 2;
            int colon = line.indexOf(':');
            // A line with no colon, or one starting with a colon, is skipped but still counted in
            // size.
            if (colon <= 0) {
                continue;
            }
            String name = line.substring(0, colon).trim();
            String value = line.substring(colon + 1).trim();
            response.headers.put(name, value);
            if ("Content-Length".equalsIgnoreCase(name)) {
                length = Integer.parseInt(value);
            } else if ("Transfer-Encoding".equalsIgnoreCase(name) && value.equalsIgnoreCase("chunked")) {
                chunked = true;
            }
        }
        // HEAD, 204 and 304 replies have no body whatever their headers say; reading one would
        // wait for bytes that never come.
        if ("HEAD".equalsIgnoreCase(response.request.method) || response.statusCode == 204
                || response.statusCode == 304) {
            length = 0;
            chunked = false;
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (chunked) {
            // Each chunk is a hex size line, that many bytes, then a CRLF consumed by readLine. A
            // zero size ends the loop, and the blank line after it is read below.
            for (int n = readChunkSize(); n > 0; n = readChunkSize()) {
                readFully(body, n);
                readLine();
            }
            readLine();
        } else {
            readFully(body, length);
        }
        response.body = body.toByteArray();
        // Chunk size lines and their CRLFs are not part of size.
        response.responseSize = size + response.body.length;
        bytesIn += response.responseSize;
    }

    private int readChunkSize() throws IOException {
        String line = readLine();
        int semi = line.indexOf(';');
        // Chunk extensions after ';' are ignored: "1a;x=y" gives 26.
        return Integer.parseInt((semi >= 0 ? line.substring(0, semi) : line).trim(), 16);
    }

    private void readFully(ByteArrayOutputStream to, int n) throws IOException {
        byte[] buf = new byte[8192];
        while (n > 0) {
            // Reads no more than still owed, so bytes of a later reply stay in the stream.
            int r = in.read(buf, 0, Math.min(buf.length, n));
            if (r < 0) {
                throw new IOException("connection closed by server");
            }
            to.write(buf, 0, r);
            n -= r;
        }
    }

    private String readLine() throws IOException {
        StringBuilder sb = new StringBuilder();
        // Each byte becomes one char.
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) {
                throw new IOException("connection closed by server");
            }
            if (c != '\r') {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }

    @Override
    public void close() {
        // A second close returns early, so onDisconnectedReport runs once.
        if (closed) {
            return;
        }
        closed = true;
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignored) {
        }
        onDisconnectedReport();
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    @Override
    public String getHost() {
        InetSocketAddress a = (InetSocketAddress) remoteAddress;
        // The literal IP when the address is resolved, otherwise the host string without a lookup.
        return a.getAddress() != null ? a.getAddress().getHostAddress() : a.getHostString();
    }

    /** Share of this connection's requests that got an answer (1 with none yet). */
    public double getQualityScore() {
        return getQuality();
    }

    public double getQuality() {
        int total = requestCount + failures;
        // For example, 3 answered and 1 failed give 0.75.
        return total == 0 ? 1 : (double) requestCount / total;
    }

    public int getBytesIn() {
        return bytesIn;
    }

    public int getBytesOut() {
        return bytesOut;
    }

    public int getRequestCount() {
        return requestCount;
    }

    @Override
    public int getPendingCount() {
        return pending.get();
    }

    /** Called when a request failed on the socket, before the connection closes. */
    public void onReset() {
    }

    /**
     * Empty hooks for subclasses, run at the end of connect and on the first close.
     */
    protected void onConnectedReport() {
    }

    protected void onDisconnectedReport() {
    }
}
