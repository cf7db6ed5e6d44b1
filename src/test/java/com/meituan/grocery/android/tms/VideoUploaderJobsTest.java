/*
 * Exercises the JS-facing multipart uploader through the React module registry, against a local
 * server that plays the storage service. The call helper invokes a module method with a promise
 * and pumps the main looper until the promise settles. The first test uploads an 11 MiB file, then
 * checks the stored bytes and the progress events JS received, then aborts an unknown upload. The
 * second test makes the server fail part 2 once and reads the progress events to find the resume
 * index. It then calls upload again with that index and checks that the whole file arrives.
 */
package com.meituan.grocery.android.tms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.meituan.android.mrn.engine.MRNLauncher;
import com.meituan.android.mss.MssClient;
import com.meituan.grocery.logistics.initializer.XmsInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import localserver.LocalServer;

/** JS uploads a recorded video in 5 MiB parts to the storage server, signed by the app's API. */
@RunWith(RobolectricTestRunner.class)
public class VideoUploaderJobsTest {

    /**
     * Returns {resolved value, rejection value}, each taken from the first callback argument. Both
     * slots stay null if nothing settles within 1000 rounds of idling plus a 10 ms sleep, which is
     * roughly ten seconds of wall time.
     */
    private static Object[] call(MRNLauncher launcher, String method, Map<String, Object> args) throws Exception {
        // An array is used because lambdas can only capture effectively final locals, but they may
        // write into an array they capture.
        Object[] out = new Object[2];
        launcher.getModuleRegistry().invoke("VideoMultiPartUploader", method, Arguments.makeNativeMap(args),
                new PromiseImpl(v -> out[0] = v[0], v -> out[1] = v[0]));
        // The loop ends as soon as either slot is set. The sleep gives non-main threads time
        // between looper drains.
        for (int i = 0; i < 1000 && out[0] == null && out[1] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return out;
    }

    @Test
    public void aVideoIsUploadedInPartsAndAnUploadCanBeAborted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        XmsInitializer.init(app);
        String base = LocalServer.get().baseUrl();
        // All storage calls go to the local server's /mss path. The later GET reads the stored
        // object back from the same place.
        MssClient.setBaseUrl(base + "mss");
        MRNLauncher launcher = MRNLauncher.getLauncher();

        // At 5 MiB per part, 11 MiB splits into three parts of 5, 5 and 1 MiB. The fixed seed
        // makes the content the same on every run.
        byte[] video = new byte[11 * 1024 * 1024];
        new Random(7).nextBytes(video);
        File file = new File(app.getFilesDir(), "tour.mp4");
        Files.write(file.toPath(), video);
        Map<String, Object> args = new HashMap<>();
        args.put("fileName", "videos/tour.mp4");
        args.put("videoId", "v-1");
        args.put("filePath", file.getPath());
        // Index 0 starts from the first part, unlike the resume call in the next test, which
        // passes the index JS reported.
        args.put("lastSuccessPartIndex", 0);
        args.put("timeoutSeconds", 30);
        args.put("maxVideoDuration", 60000);
        Object[] done = call(launcher, "uploadMultiPart", args);
        // The rejection value is used as the assertion message, so a failed upload shows its
        // error.
        assertNotNull(String.valueOf(done[1]), done[0]);
        assertEquals(video.length, ((ReadableMap) done[0]).getInt("fileSize"));

        // The stored object's path is the bucket grocery-app-tms followed by the fileName passed
        // to the upload.
        HttpURLConnection get = (HttpURLConnection) new URL(base + "mss/grocery-app-tms/videos/tour.mp4").openConnection();
        try (InputStream in = get.getInputStream()) {
            assertArrayEquals(video, in.readAllBytes());
        }
        // progress after each part but the last (parts finish in any order)
        List<Double> progress = new ArrayList<>();
        for (ReactContext.JSCall c : launcher.getReactContext().getJSCalls()) {
            if ("emit".equals(c.method) && "UPLOAD_MULTIPART_PROGRESS".equals(c.args.get(0))) {
                ReadableMap event = (ReadableMap) c.args.get(1);
                assertEquals("v-1", event.getString("videoId"));
                progress.add(event.getDouble("progress"));
            }
        }
        // Progress is cumulative bytes over the file size. After any one of the two 5 MiB parts it
        // is 5/11, and after two it is 10/11, so the list is ordered even if the parts finish out
        // of order.
        assertEquals(java.util.Arrays.asList(5.0 / 11, 10.0 / 11), progress);

        Map<String, Object> abort = new HashMap<>();
        abort.put("fileName", "videos/tour.mp4");
        // The storage server does not know this id, and its NoSuchUpload error must come back to
        // JS as the rejection text.
        abort.put("uploadId", "no-such-upload");
        Object[] aborted = call(launcher, "abortUpload", abort);
        assertTrue(String.valueOf(aborted[1]), String.valueOf(aborted[1]).contains("NoSuchUpload"));
    }

    // The storage server loses part 2 once; JS resumes after the parts sent in a row, under the same upload
    @Test
    public void anUploadThatStoppedIsResumedAndCompleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        XmsInitializer.init(app);
        LocalServer server = LocalServer.get();
        MssClient.setBaseUrl(server.baseUrl() + "mss");
        // The server's handler map is private, so reflection fetches the original /mss/ handler,
        // which the wrapper below delegates to.
        java.lang.reflect.Field handlers = LocalServer.class.getDeclaredField("handlers");
        handlers.setAccessible(true);
        LocalServer.Handler storage = ((Map<String, LocalServer.Handler>) handlers.get(server)).get("/mss/");
        java.util.concurrent.atomic.AtomicBoolean lost = new java.util.concurrent.atomic.AtomicBoolean();
        // compareAndSet is true only on the first PUT of part 2, so that one request gets a 500.
        // Every retry and every other request goes to the real handler.
        server.handle("/mss/", r -> "PUT".equals(r.method) && "2".equals(r.query.get("partNumber")) && lost.compareAndSet(false, true)
                ? new LocalServer.Reply(500, "application/xml", "<Error><Code>InternalError</Code></Error>".getBytes())
                : storage.handle(r));
        MRNLauncher launcher = MRNLauncher.getLauncher();

        byte[] video = new byte[11 * 1024 * 1024];
        new Random(8).nextBytes(video);
        File file = new File(app.getFilesDir(), "trip.mp4");
        Files.write(file.toPath(), video);
        Map<String, Object> args = new HashMap<>();
        args.put("fileName", "videos/trip.mp4");
        args.put("videoId", "v-2");
        args.put("filePath", file.getPath());
        args.put("lastSuccessPartIndex", 0);
        args.put("timeoutSeconds", 30);
        args.put("maxVideoDuration", 60000);
        // The first attempt must reject, because one of its parts failed.
        assertNotNull(call(launcher, "uploadMultiPart", args)[1]);
        List<ReadableMap> progress = new ArrayList<>();
        // Each round rescans every recorded JS call, which is why the list is cleared first. The
        // loop stops once two progress events for v-2 are seen, or after about five seconds.
        for (int i = 0; i < 500 && progress.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            progress.clear();
            for (ReactContext.JSCall c : launcher.getReactContext().getJSCalls()) {
                if ("emit".equals(c.method) && "UPLOAD_MULTIPART_PROGRESS".equals(c.args.get(0))
                        && "v-2".equals(((ReadableMap) c.args.get(1)).getString("videoId"))) {
                    progress.add((ReadableMap) c.args.get(1));
                }
            }
        }
        assertEquals(2, progress.size());
        // The resume index is the part number reported by the second progress event. The file name
        // and video id stay the same, so the upload continues under the same object.
        args.put("lastSuccessPartIndex", progress.get(1).getInt("currentPartNum"));
        Object[] done = call(launcher, "uploadMultiPart", args);
        assertNotNull(String.valueOf(done[1]), done[0]);
        HttpURLConnection get = (HttpURLConnection) new URL(server.baseUrl() + "mss/grocery-app-tms/videos/trip.mp4").openConnection();
        try (InputStream in = get.getInputStream()) {
            assertArrayEquals(video, in.readAllBytes());
        }
    }
}
