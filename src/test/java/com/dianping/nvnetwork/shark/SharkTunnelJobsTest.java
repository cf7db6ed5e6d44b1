package com.dianping.nvnetwork.shark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import localserver.LocalServer;
import rx.schedulers.Schedulers;

/** E-19: the Shark router carries NV requests to the server (the local server); cancel stops a request in flight. */
@RunWith(RobolectricTestRunner.class)
public class SharkTunnelJobsTest {

    @Test
    public void routerCarriesRequestsAndCancelStopsOne() throws Exception {
        LocalServer server = LocalServer.get();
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
        assertTrue(new String(echo.result(), StandardCharsets.UTF_8).contains("/localserver/echo/tunnel"));

        Request slow = new Request.Builder().url("https://api.example/shark/slow").build();
        AtomicReference<Response> answer = new AtomicReference<>();
        router.exec(slow).subscribeOn(Schedulers.io()).subscribe(answer::set);
        for (int i = 0; i < 500 && server.requestCount("/shark/slow") == 0; i++) {
            Thread.sleep(10);
        }
        assertEquals(1, router.getActiveCount());
        router.cancel(slow);
        for (int i = 0; i < 500 && answer.get() == null; i++) {
            Thread.sleep(10);
        }
        release.countDown();
        assertEquals(-1, answer.get().statusCode());
        assertEquals(1, server.requestCount("/shark/slow"));
    }
}
