/*
 * Sends "grocery.dasSupport" calls through JsHandlerFactory as a web page would, each one a JSON
 * object with an action. Answers come back through the page's onCallback into a queue. call waits
 * up to 5 seconds for one answer per request, so extra replies, such as download progress, stay
 * queued for the test to drain. The main test chains getPath, emptyDir, a download from
 * LocalServer, uncompress, readDir, readFile, isFile and unlink on one folder, so each step relies
 * on the one before.
 */
package com.meituan.android.grocery.das.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.dianping.titans.js.JsHandlerFactory;
import com.dianping.titans.js.g_2;

import localserver.LocalServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** A web page uses the file system, downloads and unpacks through "grocery.dasSupport". */
@RunWith(RobolectricTestRunner.class)
public class DasSupportJsHandlerTest {
    /**
     * Replies may arrive on other threads, so a blocking queue carries them to the test thread.
     */
    private final BlockingQueue<JSONObject> replies = new LinkedBlockingQueue<>();
    private final g_2 page = new g_2(RuntimeEnvironment.getApplication(), null, new g_2.Page() {
        @Override
        public void onCallback(String callbackId, JSONObject result) {
            replies.add(result);
        }

        @Override
        public void onEvent(JSONObject event) {
        }
    });

    private JSONObject call(String json) throws Exception {
        // Every request uses callback id "cb", so answers are told apart only by their order in
        // the queue.
        JsHandlerFactory.call(page, "grocery.dasSupport", new JSONObject(json), "cb");
        JSONObject reply = replies.poll(5, TimeUnit.SECONDS);
        // The request's JSON is the failure message, so a missing answer names the request that
        // got none.
        assertNotNull(json, reply);
        return reply;
    }

    @Test
    public void pageReadsWritesDownloadsAndUnpacksFiles() throws Exception {
        String cache = call("{action:'getPath', name:'cache'}").getString("path");
        assertEquals(RuntimeEnvironment.getApplication().getCacheDir().getPath(), cache);
        File dir = new File(cache, "das");
        // After emptyDir the folder must exist, which the next line checks.
        assertEquals("success", call("{action:'emptyDir', path:'" + dir + "'}").getString("status"));
        assertTrue(dir.isDirectory());

        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // The archive holds one entry, pkg/index.txt, so unpacking creates a single top folder
        // "pkg".
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("pkg/index.txt"));
            out.write("scan-goods".getBytes(StandardCharsets.UTF_8));
        }
        LocalServer server = LocalServer.get();
        server.handle("/das/", r -> new LocalServer.Reply(200, "application/zip", zip.toByteArray()));
        File archive = new File(dir, "pkg.zip");
        // The first answer only accepts the download; progress arrives later as further replies.
        assertEquals("success", call("{action:'download', source:'" + server.baseUrl() + "das/pkg.zip', target:'" + archive + "'}").getString("status"));
        JSONObject progress;
        // Progress replies are drained until one has type "complete", each waited for up to 5
        // seconds.
        do {
            progress = replies.poll(5, TimeUnit.SECONDS);
            assertNotNull(progress);
        } while (!"complete".equals(progress.getString("type")));
        assertEquals(archive.getAbsolutePath(), progress.getString("dest"));

        File unpacked = new File(dir, "out");
        assertEquals("success", call("{action:'uncompress', type:'zip', source:'" + archive + "', dest:'" + unpacked + "'}").getString("status"));
        assertEquals("[\"pkg\"]", call("{action:'readDir', path:'" + unpacked + "'}").getJSONArray("data").toString());
        String data = call("{action:'readFile', path:'" + new File(unpacked, "pkg/index.txt") + "'}").getString("data");
        // readFile answers with Base64 text, decoded here back to the UTF-8 content.
        assertEquals("scan-goods", new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8));
        assertEquals(false, call("{action:'isFile', path:'" + unpacked + "'}").getBoolean("data"));

        // A folder can't be unlinked: the page hears that once.
        assertEquals("operation not permitted", call("{action:'unlink', path:'" + unpacked + "'}").getString("errMsg"));
        // Nothing more arrives within 200 ms, so the failed unlink was answered only once.
        assertNull(replies.poll(200, TimeUnit.MILLISECONDS));
        assertEquals("success", call("{action:'unlink', path:'" + archive + "'}").getString("status"));
        // This runs after the archive was unlinked, so the fail answer covers a missing source as
        // well as the 'rar' type.
        assertEquals("fail", call("{action:'uncompress', type:'rar', source:'" + archive + "', dest:'" + unpacked + "'}").getString("status"));

        // Only the presence of the loopback interface "lo" in the map is checked.
        assertTrue(call("{action:'networkInterfaces'}").getJSONObject("data").has("lo"));
    }

    // a page asking for an action this app does not have hears so
    @Test
    public void anUnknownActionIsAnswered() throws Exception {
        assertEquals("fail", call("{action:'copyFile', path:'a'}").getString("status"));
    }
}
