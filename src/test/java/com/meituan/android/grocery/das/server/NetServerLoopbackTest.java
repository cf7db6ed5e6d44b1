package com.meituan.android.grocery.das.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** G-12/G-13 below the web handler: a MINA server and client on the loopback address. */
@RunWith(RobolectricTestRunner.class)
public class NetServerLoopbackTest {

    @Test
    public void serverListensClientConnectsWritesAndCloses() throws Exception {
        List<String> events = new CopyOnWriteArrayList<>();
        CountDownLatch data = new CountDownLatch(1);
        CountDownLatch closed = new CountDownLatch(2);
        NetServer server = NetServer.create(new NetServer.Config(false, true));
        server.addListener(new NetServer.ServerListener() {
            @Override
            public void onStart(NetServer s) {
                events.add("server.listening");
            }

            @Override
            public void onAccept(NetServer s, NetSocket client) {
                events.add("server.accept");
                client.addListener(new NetSocket.SocketListener() {
                    @Override
                    public void onRead(NetSocket socket, ByteBuffer buffer, int length) {
                        events.add("data:" + new String(buffer.array(), 0, length, StandardCharsets.UTF_8));
                        data.countDown();
                    }

                    @Override
                    public void onClose(NetSocket socket) {
                        closed.countDown();
                    }
                });
            }

            @Override
            public void onClose(NetServer s) {
                events.add("server.close");
            }
        });
        CountDownLatch started = new CountDownLatch(1);
        server.start(0, "127.0.0.1", new NetServer.StartCallback() {
            @Override
            public void onStarted(NetServer s) {
                started.countDown();
            }

            @Override
            public void onStartFailed(NetServer s, Throwable e) {
            }
        });
        assertTrue(started.await(5, TimeUnit.SECONDS));
        int port = ((InetSocketAddress) server.getLocalAddress()).getPort();

        NetSocket client = NetSocket.create();
        CountDownLatch connected = new CountDownLatch(1);
        client.addListener(new NetSocket.SocketListener() {
            @Override
            public void onConnect(NetSocket socket) {
                events.add("client.connect");
                connected.countDown();
            }

            @Override
            public void onClose(NetSocket socket) {
                closed.countDown();
            }
        });
        client.connect("127.0.0.1", port);
        assertTrue(connected.await(5, TimeUnit.SECONDS));
        assertEquals(port, ((InetSocketAddress) client.getRemoteAddress()).getPort());
        assertTrue(((InetSocketAddress) client.getLocalAddress()).getPort() != port);

        client.write("hello gms");
        assertTrue(data.await(5, TimeUnit.SECONDS));
        client.close();
        assertTrue(closed.await(5, TimeUnit.SECONDS));
        assertTrue(client.isClosed());
        assertEquals(null, NetSocket.get(client.getId()));
        server.stop();
        assertTrue(events.toString(), events.containsAll(java.util.Arrays.asList(
                "server.listening", "client.connect", "server.accept", "data:hello gms", "server.close")));
    }
}
