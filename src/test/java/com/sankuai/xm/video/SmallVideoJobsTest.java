/*
 * Runs a small video through VideoManager from recording to playback against LocalServer. The
 * upload URL comes from a system property, setUploadSource picks the token and folder, and the
 * record and play screens are built from the intents VideoManager starts. Callbacks report back
 * through blocking queues. The synchronous upload's mvinfo header is decoded from the server's
 * record to check derived values, and the asynchronous download's saved file is checked byte for
 * byte. Playback completion and a monitor report of the play screen close the run.
 */
package com.sankuai.xm.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.util.Base64;
import android.widget.VideoView;

import com.sankuai.xm.monitor.MonitorReporter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

/** Small videos are recorded, uploaded, downloaded and played; screens report themselves. */
@RunWith(RobolectricTestRunner.class)
public class SmallVideoJobsTest {

    @Test
    public void aRecordedVideoIsUploadedDownloadedAndPlayed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.setProperty("gms.xm.videoUploadUrl", LocalServer.get().baseUrl() + "1/mv/upload.json");
        File dir = new File(app.getFilesDir(), "videos");
        // setUploadSource refuses a folder that does not exist yet and accepts it once it is made.
        assertFalse(VideoManager.getInstance().setUploadSource("v-token", dir.getPath()));
        dir.mkdirs();
        assertTrue(VideoManager.getInstance().setUploadSource("v-token", dir.getPath()));

        // the record screen opens on the record folder and tells who asked when it stops
        final BlockingQueue<String> told = new ArrayBlockingQueue<>(4);
        // The record callback gets path, duration, size, width and height, and only the path is
        // kept.
        assertTrue(VideoManager.getInstance().startRecord(app, (path, duration, size, width, height) -> told.add(path)));
        Intent record = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(RecordVideoActivity.class.getName(), record.getComponent().getClassName());
        RecordVideoActivity recorder = Robolectric.buildActivity(RecordVideoActivity.class, record).setup().get();
        ((android.view.ViewGroup) recorder.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertTrue(told.poll().startsWith(dir.getPath() + "/"));

        // a 4000-byte, 2-second video goes up with its bit rate and comes back under the server's URL
        File clip = new File(dir, "clip.mp4");
        // Byte 7 set to 42 marks the file, so the downloaded copy can be recognised.
        byte[] bytes = new byte[4000];
        bytes[7] = 42;
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(bytes);
        }
        final BlockingQueue<Integer> progress = new ArrayBlockingQueue<>(200);
        // The call returns the result only when the upload is done, and progress is collected
        // along the way.
        VideoResult result = VideoManager.getInstance().uploadVideoSync(clip.getPath(), 2000, 4000, 640, 480, new UploadCallback() {
            @Override
            public void onProgress(int per) {
                progress.add(per);
            }

            @Override
            public void onFailure(int res, String msg) {
            }

            @Override
            public void onSuccess(int res, String videoUrl, String staticPicUrl) {
            }
        });
        // Code 0 is success, and the result's message serves as the failure text.
        assertEquals(result.getMessage(), 0, result.getCode());
        assertTrue(result.getVideoUrl().endsWith("/xm/video/1-640x480.mp4"));
        assertTrue(progress.contains(100));
        // mvinfo is Base64 JSON with no line wraps. bitRate 16000 = 4000 bytes × 8 bits / 2 s.
        JSONObject mvinfo = new JSONObject(new String(Base64.decode(
                LocalServer.get().lastRequest("/1/mv/upload.json").header("mvinfo"), Base64.NO_WRAP)));
        assertEquals(16000, mvinfo.getLong("bitRate"));
        assertEquals(2000, mvinfo.getLong("duration"));

        // On success the callback's msg is the saved file's path. A failure is queued with a
        // prefix, so the file read below fails.
        final BlockingQueue<String> saved = new ArrayBlockingQueue<>(2);
        VideoManager.getInstance().downloadVideo(result.getVideoUrl(), new DownloadCallback() {
            @Override
            public void onProgress(int per) {
            }

            @Override
            public void onSuccess(int res, String msg) {
                saved.add(msg);
            }

            @Override
            public void onFailure(int res, String msg) {
                saved.add("failed: " + msg);
            }
        });
        // Waits up to 30 s, and the downloaded copy's byte 7 must again be 42.
        String file = saved.poll(30, TimeUnit.SECONDS);
        assertEquals(42, Files.readAllBytes(new File(file).toPath())[7]);

        // without a token nothing goes up
        assertTrue(VideoManager.getInstance().setUploadSourceOnly(dir.getPath()));
        // Upload answers code 1 when no token is set, and a null callback is accepted here.
        assertEquals(1, VideoManager.getInstance().uploadVideoSync(clip.getPath(), 2000, 4000, 640, 480, null).getCode());

        // the play screen plays the file and tells who asked when it ended; it reports itself as active
        VideoManager.getInstance().playVideo(app, file, "dock 4", told::add);
        Intent play = Shadows.shadowOf(app).getNextStartedActivity();
        PlayVideoActivity player = Robolectric.buildActivity(PlayVideoActivity.class, play).setup().get();
        assertEquals("dock 4", player.getTitle());
        VideoView view = (VideoView) ((android.view.ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        // Completion is fired through the shadow's listener, and the screen then hands the path
        // back and finishes.
        Shadows.shadowOf(view).getOnCompletionListener().onCompletion(null);
        assertEquals(file, told.poll());
        assertTrue(player.isFinishing());
        // getActivityType maps the class name to a type. The newest MonitorReporter report must
        // carry ACTIVITY_PLAY_VIDEO as its id.
        UiActivityUtils.reportUiActive(UiActivityUtils.getActivityType(player.getClass().getName()), player.getClass().getName());
        assertEquals(UiActivityUtils.ACTIVITY_PLAY_VIDEO, MonitorReporter.getReports().get(MonitorReporter.getReports().size() - 1).get("id"));
    }
}
