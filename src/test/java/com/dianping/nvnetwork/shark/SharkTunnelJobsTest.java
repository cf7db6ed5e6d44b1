/*
 * Runs two Robolectric tests against the local server. The first drives a SharkTunnelRouter
 * through a normal request, a reconnect of its pool and the cancel of a slow request. The second
 * sends a request over a QUIC SharkTunnelService and checks that connectivity broadcasts replace
 * its connection. Each wait polls in 10 ms steps up to 500 times, so it gives up after about five
 * seconds and the next assertion reports the failure.
 */
package com.dianping.nvnetwork.shark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Message;

import com.dianping.nvnetwork.NVGlobal;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.shark.monitor.SharkMonitor;
import com.dianping.nvnetwork.util.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import localserver.LocalServer;
import rx.schedulers.Schedulers;

/**
 * The Shark router carries NV requests over the old Shark tunnel's pooled connections to the
 * server (the local server); cancel stops a request in flight; the tunnel reconnects on its
 * disconnect message. The QUIC tunnel carries requests the same way, keeps its best IP for 0-RTT
 * and reconnects when connectivity returns.
 */
@RunWith(RobolectricTestRunner.class)
public class SharkTunnelJobsTest {

    @Test
    public void routerCarriesRequestsAndCancelStopsOne() throws Exception {
        LocalServer server = LocalServer.get();
        // Holds the slow handler until counted down, so the request stays in flight while the test
        // checks and cancels it. The 10-second await bounds the handler if the test never counts
        // down.
        CountDownLatch release = new CountDownLatch(1);
        server.handle("/shark/slow", r -> {
            try {
                release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
            }
            return LocalServer.Reply.json(200, "late");
        });
        SharkTunnelRouter router = new SharkTunnelRouter(RuntimeEnvironment.getApplication());

        Response echo = router.exec(new Request.Builder().url("https://api.example/localserver/echo/tunnel").build())
                .toBlocking().first();
        assertEquals(200, echo.statusCode());
        // The body contains the request path, so the request reached the server's echo handler
        // with its path intact.
        assertTrue(new String(echo.result(), StandardCharsets.UTF_8).contains("/localserver/echo/tunnel"));
        assertTrue(router.getConnectionCount() >= 1);
        // The monitor's last-request line has the status between spaces, so " 200 " matches the
        // status rather than digits inside another number.
        assertTrue(SharkMonitor.getInstance(null).getLastRequest().contains(" 200 "));

        // The disconnect message closes and reopens the pool; requests go on over the new connection.
        Object before = router.getConnectionCount() > 0 ? connections(router).get(0) : null;
        EventBus.getInstance().post(Message.obtain(null, SharkOldTunnel.MSG_DISCONNECT));
        // Polls until the old connection has left the pool. When the pool was empty, before is
        // null and the loop ends at once, since the list does not contain null.
        for (int i = 0; i < 500 && connections(router).contains(before); i++) {
            Thread.sleep(10);
        }
        assertFalse(connections(router).contains(before));
        assertEquals(200, router.exec(new Request.Builder().url("https://api.example/localserver/echo/again").build())
                .toBlocking().first().statusCode());

        Request slow = new Request.Builder().url("https://api.example/shark/slow").build();
        AtomicReference<Response> answer = new AtomicReference<>();
        // Runs on an io thread so the blocked handler does not block the test thread; the response
        // arrives through answer.set.
        router.exec(slow).subscribeOn(Schedulers.io()).subscribe(answer::set);
        // Waits until the server has received the slow request, so the cancel hits a request in
        // flight rather than one not yet sent.
        for (int i = 0; i < 500 && server.requestCount("/shark/slow") == 0; i++) {
            Thread.sleep(10);
        }
        assertEquals(1, router.getActiveCount());
        router.cancel(slow);
        // Waits for the cancelled call's response, which has to arrive while the handler is still
        // blocked.
        for (int i = 0; i < 500 && answer.get() == null; i++) {
            Thread.sleep(10);
        }
        // Frees the server handler only after the answer wait, so the response checked next is not
        // the handler's late reply.
        release.countDown();
        // A cancelled request answers with status -1, and the server saw it exactly once, so it
        // was not retried.
        assertEquals(-1, answer.get().statusCode());
        assertEquals(1, server.requestCount("/shark/slow"));
    }

    /**
     * Reads the router's private tcpTunnel field by reflection to reach the live connection list
     * of its pool.
     */
    private static java.util.List<?> connections(SharkTunnelRouter router) throws Exception {
        java.lang.reflect.Field f = SharkTunnelRouter.class.getDeclaredField("tcpTunnel");
        f.setAccessible(true);
        return ((SharkTunnelService) f.get(router)).getTunnel().getConnectionPool().getConnections();
    }

    @Test
    public void quicTunnelCarriesRequestsAndReconnectsWhenOnline() throws Exception {
        LocalServer.get();
        // The app's network initializer hands the NV network its context (it tells the tunnels whether the device is online).
        NVGlobal.init(RuntimeEnvironment.getApplication(), 1, null);
        SharkTunnelService quic = new SharkTunnelService(RuntimeEnvironment.getApplication(), SharkTunnelService.UseType.QUIC);
        Response r = quic.exec(new Request.Builder().url("https://api.example/localserver/echo/quic").build())
                .toBlocking().first();
        assertEquals(200, r.statusCode());
        assertTrue(new String(r.result(), StandardCharsets.UTF_8).contains("/localserver/echo/quic"));

        // Keeps the first pooled connection so the test can later check that it was closed and
        // replaced.
        Object first = quic.getTunnel().getConnectionPool().getConnections().get(0);
        for (int i = 0; i < 2; i++) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // Robolectric queues broadcast delivery on the main looper; idle runs the pending
            // receivers before the next broadcast is sent.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        // The cast relies on the QUIC service's pool holding QuicConnection objects.
        assertTrue(((QuicConnection) first).isClosed());
        assertNotSame(first, quic.getTunnel().getConnectionPool().getConnections().get(0));
    }
}
