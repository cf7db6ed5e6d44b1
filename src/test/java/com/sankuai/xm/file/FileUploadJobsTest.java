/*
 * Tests FileManager uploads against a local server, which a system property sets as the file
 * server. A listener turns state 7 into "key:url <url>" and errors into "key:error <code>" in a
 * shared queue, and awaitEnd reads that queue until the end event for one key. A random file of 2
 * MiB plus 300 bytes goes up three ways: as an apps part upload, as an apps single image with
 * thumb, and as an IM part upload. For each, the test checks the query the server last received,
 * and for the part upload it also checks that the returned URL serves the same bytes.
 */
package com.sankuai.xm.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sankuai.xm.file.bean.TransferInfo;
import com.sankuai.xm.file.transfer.TransferListener;
import com.sankuai.xm.file.transfer.upload.apps.AppsPartFileUploadTask;
import com.sankuai.xm.file.transfer.upload.apps.AppsSingleImageUploadTask;
import com.sankuai.xm.file.transfer.upload.im.ImPartFileUploadTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

/** Files go up to the IM file server, in one request or in parts, and come back under the URL it gives. */
@RunWith(RobolectricTestRunner.class)
public class FileUploadJobsTest {

    private final BlockingQueue<String> heard = new ArrayBlockingQueue<>(100);

    /**
     * Events for other keys, and events that are neither a url nor an error, are consumed and
     * dropped. Uploads must therefore be awaited one at a time. The method returns null only after
     * 30 seconds pass with no event at all.
     */
    private String awaitEnd(String key) throws InterruptedException {
        String event;
        while ((event = heard.poll(30, TimeUnit.SECONDS)) != null) {
            if (event.startsWith(key + ":") && (event.contains("error") || event.contains("url"))) {
                return event;
            }
        }
        return null;
    }

    @Test
    public void filesGoUpWholeOrInPartsAndAMissingOneIsReported() throws Exception {
        // The local server's base URL takes the place of the file server for every upload below.
        System.setProperty("gms.xm.fileServer", LocalServer.get().baseUrl());
        FileManager files = FileManager.getInstance();
        files.init(RuntimeEnvironment.getApplication());
        files.addListener(new TransferListener() {
            @Override
            public void onStateChanged(TransferInfo taskInfo, int state) {
                if (state == 7) {
                    heard.add(taskInfo.getTaskKey() + ":url " + taskInfo.getExtra().getUrl());
                }
            }

            @Override
            public void onProgress(TransferInfo taskInfo, double progress, double total) {
            }

            @Override
            public void onError(TransferInfo taskInfo, int errCode, String errDesc) {
                heard.add(taskInfo.getTaskKey() + ":error " + errCode);
            }
        });
        byte[] content = new byte[2 * 1024 * 1024 + 300];
        // A fixed seed gives the same content on every run, so any corrupted byte shows up
        // reliably in the comparison.
        new Random(7).nextBytes(content);
        File report = new File(files.getRootPath(), "report.bin");
        Files.write(report.toPath(), content);

        // 2 MiB and a bit go up in three parts and are put together by the server
        files.upload("part", new AppsPartFileUploadTask(8, "app-1", "key-1", report.getPath(), 0, 1, 12));
        // The URL follows the "part:url " prefix. Opening it reads the assembled file back from
        // the local server.
        String url = awaitEnd("part").substring("part:url ".length());
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(content, readAll(in));
        }
        // The last create request carries partIndex 2, the third part counted from zero, and the
        // bizType APPS_OPEN.
        assertEquals("2", LocalServer.get().lastRequest("/7/apps/open/multi/file/create.json").query.get("partIndex"));
        assertEquals("APPS_OPEN", LocalServer.get().lastRequest("/7/apps/open/multi/file/create.json").query.get("bizType"));

        // With these arguments the image request carries thumb=true but neither a microAppKey nor
        // a companyId parameter.
        AppsSingleImageUploadTask image = new AppsSingleImageUploadTask(4, "app-1", "", report.getPath(), 0, 1, -1);
        image.setThumb(true);
        files.upload("image", image);
        // The image's URL ends with the local file name, report.bin.
        assertTrue(awaitEnd("image").endsWith("/report.bin"));
        LocalServer.Request sent = LocalServer.get().lastRequest("/7/apps/open/image/create.json");
        assertEquals("true", sent.query.get("thumb"));
        assertEquals(null, sent.query.get("microAppKey"));
        assertEquals(null, sent.query.get("companyId"));

        files.upload("im", new ImPartFileUploadTask(8, 42, report.getPath(), 0, 1));
        assertTrue(awaitEnd("im").startsWith("im:url "));
        // The 42 passed to the IM task arrives at the server as the toUid parameter.
        assertEquals("42", LocalServer.get().lastRequest("/7/im/multi/file/create.json").query.get("toUid"));

        // gone.bin is never written, so this upload ends with error 11001 instead of a URL.
        files.upload("gone", new ImPartFileUploadTask(8, 42, new File(files.getRootPath(), "gone.bin").getPath(), 0, 1));
        assertEquals("gone:error 11001", awaitEnd("gone"));
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Copies in 8 KiB reads and stops when read returns -1, or 0.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
