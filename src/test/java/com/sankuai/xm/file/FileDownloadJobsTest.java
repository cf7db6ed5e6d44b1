/*
 * Tests FileManager downloads against a local HTTP echo server. A listener records state changes
 * and errors as "key:state n" and "key:error n" strings in a blocking queue, and the test polls
 * that queue until the event it waits for arrives. A successful download ends with the echoed JSON
 * in the target file, sent with the given header, and can be found by key and by id. A 404 ends in
 * an error and leaves no file, no task and nothing in the cache.
 */
package com.sankuai.xm.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sankuai.xm.file.bean.TransferInfo;
import com.sankuai.xm.file.transfer.TransferListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

/** The file module downloads a URL through its cache into the target file, and tells its listeners. */
@RunWith(RobolectricTestRunner.class)
public class FileDownloadJobsTest {

    @Test
    public void aDownloadEndsInTheTargetFileAndAFailedOneIsReported() throws Exception {
        FileManager files = FileManager.getInstance();
        files.init(RuntimeEnvironment.getApplication());
        // The queue carries listener events to the test thread. Its capacity is 100, and add
        // throws IllegalStateException if it ever fills.
        final BlockingQueue<String> heard = new ArrayBlockingQueue<>(100);
        files.addListener(new TransferListener() {
            @Override
            public void onStateChanged(TransferInfo taskInfo, int state) {
                heard.add(taskInfo.getTaskKey() + ":state " + state);
            }

            @Override
            public void onProgress(TransferInfo taskInfo, double progress, double total) {
            }

            @Override
            public void onError(TransferInfo taskInfo, int errCode, String errDesc) {
                heard.add(taskInfo.getTaskKey() + ":error " + errCode);
            }
        });
        String base = LocalServer.get().baseUrl();
        File target = new File(files.getRootPath(), "docs/manifest.json");
        // download returns the task id. The echo URL answers with JSON built from the query
        // (code=7) and from the request headers it received.
        int id = files.download("m1", base + "localserver/echo/manifest.json?code=7",
                target.getPath(), Collections.<String, Object>singletonMap("X-Dock", "4"));
        // A second download under the key m1, while m1's task is still known, is refused with -1.
        assertEquals(-1, files.download("m1", base + "localserver/echo/again", target.getPath(), Collections.<String, Object>emptyMap()));
        String state;
        // Waits for "m1:state 7", the event this test treats as the end. poll gives up after 30
        // seconds and returns null, and both a null and an error event fail the assertion.
        while (!"m1:state 7".equals(state = heard.poll(30, TimeUnit.SECONDS))) {
            assertFalse(String.valueOf(state), state == null || state.contains("error"));
        }
        JSONObject saved = new JSONObject(new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
        assertEquals(7, saved.getInt("code"));
        // The header sent as X-Dock comes back under the lowercase name x-dock in the echoed JSON.
        assertEquals("4", saved.getJSONObject("data").getJSONObject("headers").getString("x-dock"));
        assertEquals(id, files.getTaskInfoByKey("m1").getTaskId());
        assertEquals(target.getPath(), files.getTaskInfoById(id).getFilePath());

        // a refused download leaves no file and no task
        File missing = new File(files.getRootPath(), "docs/missing.json");
        files.download("m2", base + "localserver/echo/missing?status=404", missing.getPath(), Collections.<String, Object>emptyMap());
        while (!"m2:error 11005".equals(state = heard.poll(30, TimeUnit.SECONDS))) {
            assertFalse(state == null);
        }
        assertFalse(missing.exists());
        assertFalse(files.containsTask("m2"));
        // The .cache directory under the root must be left empty after the failed download. list()
        // returns null when the directory is absent, which would throw here.
        assertTrue(new File(files.getRootPath(), ".cache").list().length == 0);
    }
}
