/*
 * Drives the bridge's media calls from a page opened in the app. It downloads from the local
 * server's media path with progress, a cancellation and an HTTP failure. It also records voice
 * against Robolectric's recorder with a time limit, and plays voice against ShadowMediaPlayer
 * after mapping content and file URIs to paths. Each call passes its own callback id as the third
 * argument. The events helper selects the page's events by name and by that id or a data field, so
 * each assertion reads only the events of one call or one url.
 */
package com.sankuai.xm.integration.knb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.net.Uri;
import android.os.Looper;

import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.transfer.download.DownloadListener;

import localserver.LocalServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A web page in the app's WebActivity downloads media (the local server's xm/media/), records and plays
 * voice (Robolectric's microphone and speaker) and maps uris to files through the dxsdk.* bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class ImMediaBridgeJobsTest extends ImWebPage {

    @BeforeClass
    public static void pointTheAppAtTheLocalServer() {
        // Points the app's server setting at the loopback local server for the downloads below.
        System.setProperty(LocalServer.SETTING, "127.0.0.1");
    }

    @Before
    public void openPage() throws Exception {
        open("https://h5.example.com/im");
    }

    /** The data of the page's events of this name whose data[key] or extra is value, oldest first. */
    private List<JSONObject> events(String name, String key, String value) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        // Scans all the page's events in arrival order. An event matches when its extra equals
        // value or when data[key] does, so passing key "" with a callback id selects by that id.
        for (JSONObject event : page.events()) {
            JSONObject data = event.optJSONObject("data");
            if (name.equals(event.getString("name")) && (value.equals(event.optString("extra")) || value.equals(data.optString(key)))) {
                out.add(data);
            }
        }
        return out;
    }

    /** The download events of url once its last one is a success (2) or failure (3); 30 s at most. */
    private List<JSONObject> downloadEvents(String url) throws Exception {
        long deadline = System.currentTimeMillis() + 30_000;
        List<JSONObject> out = events("dxsdk.mediaDownload", "url", url);
        // Status 1 is progress, so the wait ends at the first event that is not progress, or after
        // 30 s. On timeout the list may be empty or still end in progress.
        while ((out.isEmpty() || out.get(out.size() - 1).getInt("status") == 1) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            out = events("dxsdk.mediaDownload", "url", url);
        }
        return out;
    }

    @Test
    public void aPageDownloadsMediaWithProgressCancelsOneAndHearsAFailure() throws Exception {
        assertEquals("success", call("dxsdk.registerDXSDKEvent", "{name:'dxsdk.mediaDownload', type:-1, appKey:'im'}", "r").getString("status"));
        // addDownload without a url answers CODE_10000.
        assertEquals(DxsdkConstants.ErrorCode.CODE_10000, call("dxsdk.addDownload", "{type:2}", "d0").getInt("errorCode"));

        String url = "https://im-media.example/xm/media/voice-7.amr?size=20000";
        String path = call("dxsdk.addDownload", "{type:2, url:'" + url + "'}", "d1").getString("path");
        // Type 2 downloads land under xm/media/voice/ and keep the file name from the url's path,
        // without its query.
        assertTrue(path, path.endsWith("xm/media/voice/voice-7.amr"));
        List<JSONObject> events = downloadEvents(url);
        JSONObject done = events.get(events.size() - 1);
        assertEquals(2, done.getInt("status"));
        assertEquals(path, done.getString("localPath"));
        // The event just before the final success is progress at 100 percent.
        assertEquals(100, events.get(events.size() - 2).getInt("percent"));
        // The expected file is the name repeated: byte i is "voice-7.amr" at i mod 11, so byte 11
        // starts the name again.
        byte[] expected = new byte[20000];
        for (int i = 0; i < expected.length; i++) {
            expected[i] = (byte) "voice-7.amr".charAt(i % 11);
        }
        assertArrayEquals(expected, Files.readAllBytes(new File(path).toPath()));

        // The page cancels a download at its first progress event: it stops there and leaves no file.
        String big = "https://im-media.example/xm/media/clip.mp4?size=400000";
        // Listens on IMClient directly and, at each progress callback, cancels through the page by
        // url, so the cancel comes at the first reported progress.
        DownloadListener pageCancels = new DownloadListener() {
            @Override
            public void onStart(String url, String filePath, int value) {
            }

            @Override
            public void onProgress(String url, String filePath, int percent) {
                page.call("dxsdk.cancelDownload", new JSONObject(java.util.Collections.singletonMap("url", url)), "c1");
            }

            @Override
            public void onSuccess(String url, String filePath) {
            }

            @Override
            public void onFailure(String url, String localPath, int code, String msg) {
            }
        };
        IMClient.getInstance().addDownloadListener(pageCancels);
        String bigPath = call("dxsdk.addDownload", "{type:3, url:'" + big + "'}", "d2").getString("path");
        events = downloadEvents(big);
        // Removed right after the wait so it cannot cancel the failing download below.
        IMClient.getInstance().removeDownloadListener(pageCancels);
        // Two events are expected: one progress below 100, then a failure (3) with message
        // canceled; the partial file must be gone.
        assertEquals(2, events.size());
        assertTrue(events.get(0).getInt("percent") < 100);
        assertEquals(3, events.get(1).getInt("status"));
        assertEquals("canceled", events.get(1).getString("message"));
        assertFalse(new File(bigPath).exists());

        // A URL the media server does not have fails with its HTTP status.
        String missing = "https://im-media.example/xm/gone/a.png";
        call("dxsdk.addDownload", "{type:1, url:'" + missing + "'}", "d3");
        // Nothing is served under xm/gone/, so the very first event already carries the HTTP
        // status as its message.
        assertEquals("HTTP 404", downloadEvents(missing).get(0).getString("message"));
    }

    @Test
    public void aPageRecordsVoiceWithinItsTimeLimit() throws Exception {
        // Without RECORD_AUDIO granted, starting a recording answers CODE_10003.
        assertEquals(DxsdkConstants.ErrorCode.CODE_10003, call("dxsdk.startAudioRecord", "{}", "s0").getInt("errorCode"));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);

        // Sets the limit to 2; the recording left running below stops there and reports 2000 ms.
        assertEquals("success", call("dxsdk.recordDuration", "{duration:2}", "m").getString("status"));
        assertEquals("success", call("dxsdk.startAudioRecord", "{}", "s1").getString("status"));
        // Right after the start, the amplitude reads 0.
        assertEquals(0, call("dxsdk.recordAmplitude", "{}", "a").getInt("amplitude"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        call("dxsdk.stopAudioRecord", "{}", "t");
        // The audioRecord event is matched by the start call's id, s1, not by the stop call's id.
        JSONObject recorded = events("dxsdk.audioRecord", "", "s1").get(0);
        assertEquals(1500, recorded.getLong("duration"));
        assertTrue(recorded.getString("path").contains("xm/media/voice/"));

        // A recording left running stops at the page's limit.
        call("dxsdk.startAudioRecord", "{}", "s2");
        // Idling 5 s, past the 2 s limit, yields a duration of 2000 rather than 5000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(2000, events("dxsdk.audioRecord", "", "s2").get(0).getLong("duration"));
    }

    @Test
    public void aPagePlaysAVoiceItPickedByUri() throws Exception {
        byte[] voice = "#!AMR\n voice 31".getBytes(StandardCharsets.UTF_8);
        // Registers the bytes behind a content uri so the bridge can copy them into a file. Uri 32
        // has nothing registered and so fails with CODE_10000.
        shadowOf(app.getContentResolver()).registerInputStream(Uri.parse("content://media/external/audio/media/31"),
                new ByteArrayInputStream(voice));
        String path = call("dxsdk.uriToMediaPath", "{uri:'content://media/external/audio/media/31'}", "u1").getString("path");
        assertArrayEquals(voice, Files.readAllBytes(new File(path).toPath()));
        // A file uri maps straight to its path.
        assertEquals("/sdcard/voice/a.amr", call("dxsdk.uriToMediaPath", "{uri:'file:///sdcard/voice/a.amr'}", "u2").getString("path"));
        assertEquals(DxsdkConstants.ErrorCode.CODE_10000,
                call("dxsdk.uriToMediaPath", "{uri:'content://media/external/audio/media/32'}", "u3").getInt("errorCode"));

        // The speaker plays the 1.2 s voice: prepared, then completed.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1200, 0));
        assertEquals("success", call("dxsdk.playVoice", "{path:'" + path + "'}", "p1").getString("status"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        // p1's events in order: status 1 when prepared, then status 2 when completed.
        assertEquals("[{\"status\":1}, {\"status\":2}]", events("dxsdk.audioPlay", "", "p1").toString());

        // Stopped halfway, it never completes.
        call("dxsdk.playVoice", "{path:'" + path + "'}", "p2");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Stopping at 600 ms and then idling well past the 1200 ms length leaves only the prepared
        // event.
        call("dxsdk.stopPlayVoice", "{}", "p2-stop");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("[{\"status\":1}]", events("dxsdk.audioPlay", "", "p2").toString());

        // A file that is not there fails to load; one the player does not know it cannot play.
        assertEquals(DxsdkConstants.ErrorCode.CODE_10005, call("dxsdk.playVoice", "{path:'" + path + ".gone'}", "p3").getInt("errorCode"));
        File notes = new File(app.getFilesDir(), "notes.txt");
        Files.write(notes.toPath(), voice);
        // An existing file for which ShadowMediaPlayer has no media info answers CODE_10004.
        assertEquals(DxsdkConstants.ErrorCode.CODE_10004, call("dxsdk.playVoice", "{path:'" + notes + "'}", "p4").getInt("errorCode"));
    }
}
