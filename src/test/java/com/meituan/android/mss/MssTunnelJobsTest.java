/*
 * Runs MssClient with Horn's static tunnel switch turned on, and tests the tunnel's download
 * cancellation on a raw socket. The first test sets the switch, creates a client and checks that
 * MssCoreConfig.useStaticTunnel is on. It then uploads, downloads and uploads again with STS
 * credentials against the local server. The second test sends the tunnel's DownloadRequest to a
 * ServerSocket that reads the request but never answers, then cancels and waits for the socket to
 * reach end of stream. await and into use a two-slot box: slot 0 holds success, slot 1 holds
 * failure, and the main looper is idled between checks.
 */
package com.meituan.android.mss;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.mss.download.DownloadRequest;
import com.meituan.android.mss.download.DownloadResult;
import com.meituan.android.mss.net.error.ErrorWithRecord;
import com.meituan.android.mss.upload.MultipartUploadRequest;
import com.meituan.android.mss.upload.MultipartUploadResult;
import com.sankuai.statictunnel.StaticTunnel;
import com.sankuai.statictunnel.Tunnel.TunnelConfig;
import com.sankuai.statictunnel.common.TaskCallback;
import com.sankuai.statictunnel.download.DownloadManager;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Random;

/** With Horn's "use_static_tunnel" on, uploads and downloads go through the static tunnel. */
@RunWith(RobolectricTestRunner.class)
public class MssTunnelJobsTest {
    /**
     * Polls up to 1000 times with 10 ms sleeps, idling the main looper so callbacks posted to it
     * run. A failure becomes an AssertionError, and the result comes back untyped for the caller
     * to cast.
     */
    private static Object await(Object[] box) throws InterruptedException {
        for (int i = 0; i < 1000 && box[0] == null && box[1] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (box[1] != null) {
            ErrorWithRecord e = (ErrorWithRecord) box[1];
            throw new AssertionError("failed: " + e.clientError + " / " + e.serviceException);
        }
        assertNotNull("no answer", box[0]);
        return box[0];
    }

    private static <T> Callback2<T, ErrorWithRecord> into(Object[] box) {
        return new Callback2<T, ErrorWithRecord>() {
            @Override
            public void onSuccess(T t) {
                box[0] = t;
            }

            @Override
            public void onFailure(ErrorWithRecord e) {
                box[1] = e;
            }
        };
    }

    @Test
    public void anUploadAndItsDownloadGoThroughTheTunnel() throws Exception {
        // The Horn value is written before the client exists. useStaticTunnel is checked after
        // creation, so the rest of the test is known to run with the switch on.
        Horn.updateLocalConfig("static_tunnel_sdk", "{\"use_static_tunnel\":true}");
        MssClient.setBaseUrl(LocalServer.get().baseUrl() + "mss");
        MssClient client = MssClient.createWithAccessKey(RuntimeEnvironment.getApplication(), "test-ak", "test-sk");
        org.junit.Assert.assertTrue(MssCoreConfig.useStaticTunnel);
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        byte[] data = new byte[3_000];
        new Random(3).nextBytes(data);
        File file = new File(dir, "photo.jpg");
        Files.write(file.toPath(), data);

        Object[] up = new Object[2];
        client.upload(new MultipartUploadRequest("photos", "a/photo.jpg"), file.getPath(), into(up));
        MultipartUploadResult uploaded = (MultipartUploadResult) await(up);
        // The returned URL is the base URL followed by mss, the bucket and the key.
        assertEquals(LocalServer.get().baseUrl() + "mss/photos/a/photo.jpg", uploaded.uploadResult.url);
        LocalServer.Request put = LocalServer.get().lastRequest("/mss/photos/a/photo.jpg");
        // The upload arrives as a PUT signed with the client's access key.
        assertEquals("PUT", put.method);
        assertEquals(true, put.header("authorization").startsWith("AWS test-ak:"));

        File out = new File(dir, "photo.copy");
        Object[] down = new Object[2];
        client.download(new DownloadRequest("photos", "a/photo.jpg"), out.getPath(), into(down));
        assertEquals(data.length, ((DownloadResult) await(down)).size);
        assertArrayEquals(data, Files.readAllBytes(out.toPath()));
        // The tunnel reports the download to the monitor
        boolean reported = false;
        for (com.dianping.monitor.impl.a_2.Pv pv : com.dianping.monitor.impl.a_2.sent()) {
            // Any single sent entry with this command suffices; unlike the upload check in
            // MssJobsTest, no code is compared.
            reported |= "static_tunnel_download".equals(pv.command);
        }
        assertEquals(true, reported);

        // an STS client signs tunnel requests with its temporary credentials and token
        MssClient sts = MssClient.createWithStsProvider(RuntimeEnvironment.getApplication(),
                () -> new MssSTSModel("sts-ak", "sts-sk", "sts-token"));
        Object[] stsUp = new Object[2];
        sts.upload(new MultipartUploadRequest("photos", "b/photo.jpg"), file.getPath(), into(stsUp));
        await(stsUp);
        LocalServer.Request stsPut = LocalServer.get().lastRequest("/mss/photos/b/photo.jpg");
        assertEquals("sts-token", stsPut.header("x-amz-security-token"));
        assertEquals(true, stsPut.header("authorization").startsWith("AWS sts-ak:"));
    }

    @Test
    public void aDownloadCancelledBeforeItsHeadersArriveClosesItsConnection() throws Exception {
        StaticTunnel.init(RuntimeEnvironment.getApplication(), 1, "u");
        TunnelConfig config = new TunnelConfig();
        // Keeps the plain http URL, so the request goes to the local socket instead of being
        // turned into https.
        config.setHttpToHttps(false);
        // Port 0 lets the system pick a free loopback port. try-with-resources closes the server
        // socket when the test ends.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // accept gives up after 10 s if the request never connects, so the test cannot hang
            // there.
            server.setSoTimeout(10_000);
            com.sankuai.statictunnel.download.DownloadRequest request =
                    new com.sankuai.statictunnel.download.DownloadRequest.RequestBuilder()
                            .setUrl("http://127.0.0.1:" + server.getLocalPort() + "/slow.png")
                            .setManager(new DownloadManager(config))
                            .setListener(new TaskCallback() {
                                public void onStart() { }
                                public void onProgress(long current, int total) { }
                                public void onFailure(com.sankuai.statictunnel.download.DownloadResult result) { }
                                public void onSuccess(com.sankuai.statictunnel.download.DownloadResult result) { }
                            }).build();
            request.enqueue();
            Socket socket = server.accept();
            // the request has been sent and the server never answers
            socket.getInputStream().read();
            request.cancel();
            // cancelling closes the connection at once, not after the 20 s read timeout
            socket.setSoTimeout(5_000);
            // Drains the rest of the request until read returns -1, which happens once the client
            // side closes.
            while (socket.getInputStream().read() != -1) {
            }
        }
    }
}
