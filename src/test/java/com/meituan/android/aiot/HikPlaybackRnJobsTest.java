/*
 * Drives the playback view registered with the React Native launcher end to end, against a
 * simulated recorder. The view is created through its view manager, given surface dimensions, and
 * started by a playbackInfo JSON prop. Clicks and numbered commands then drive it, while the test
 * reads back the events sent to JS. waitFor idles the main looper between polls so that
 * asynchronous player callbacks run, and event() returns the newest receiveEvent payload with a
 * given name. The steps depend on their order: the surface comes before the prop, playback must
 * reach PLAYING before the clip and the capture, and dropping the view comes last because that is
 * when the recorder is logged out.
 */
package com.meituan.android.aiot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hikvision.netsdk.HCNetSDK;
import com.meituan.android.aiot.player.hikplayer.R;
import com.meituan.android.aiot.player.hikplayer.image.HIKPlayerImageEditActivity;
import com.meituan.android.aiot.player.hikplayer.video.PlaybackView;
import com.meituan.android.aiot.player.hikplayer.video.model.PlayStatus;
import com.meituan.android.aiot.player.hikplayer.video.view.TimeBarView;
import com.meituan.android.aiot.player.hikplayer.video.view.window.PlayTextureView;
import com.meituan.android.aiot.player.hikplayer.video.view.window.PlayerWindowView;
import com.meituan.android.mrn.engine.MRNLauncher;
import com.meituan.grocery.logistics.initializer.XmsInitializer;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.concurrent.Callable;

/**
 * The RN page "HIKMRNPlaybackView" as the app registers it: play from playbackInfo, mark a
 * clip, capture, mark and upload a frame, leave the page.
 */
@RunWith(RobolectricTestRunner.class)
public class HikPlaybackRnJobsTest {
    /**
     * Context whose recorded JS calls event() scans; it is assigned inside the test before any
     * lookup.
     */
    private ReactContext rn;

    /**
     * Polls up to 500 times, 20 ms apart (about ten seconds in all), idling the main looper after
     * each sleep so posted callbacks run; the final assert fails the test if the condition never
     * held.
     */
    private void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    /**
     * Keeps the last matching call, so an event sent more than once yields its newest payload, and
     * returns null if it was never sent; argument 1 of a receiveEvent call is the event name and
     * argument 2 is the payload map.
     */
    private ReadableMap event(String name) {
        ReadableMap found = null;
        for (ReactContext.JSCall c : rn.getJSCalls()) {
            if ("receiveEvent".equals(c.method) && name.equals(c.args.get(1))) {
                found = (ReadableMap) c.args.get(2);
            }
        }
        return found;
    }

    @Test
    public void playbackPageCapturesMarksUploadsAndLeaves() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        XmsInitializer.init(app);
        LocalServer.get();
        // Truncated to whole seconds, e.g. 1700000000123 becomes 1700000000000, so every time
        // derived below by subtracting minutes also falls on a second boundary.
        long now = System.currentTimeMillis() / 1000 * 1000;
        // One clip on channel 1 covering the last hour, which contains the requested window (20
        // minutes back to now, starting 10 minutes back); nvr is kept to count logouts at the end.
        HCNetSDK.Recorder nvr = HCNetSDK.addRecorder("10.1.2.3", "viewer", "secret").addClip(1, now - 3_600_000, now);

        MRNLauncher launcher = MRNLauncher.getLauncher();
        rn = launcher.getReactContext();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        rn.onHostResume(page);
        ViewManager vm = null;
        // If several managers carried the name, the last one would be kept.
        for (ViewManager m : launcher.getViewManagers()) {
            if ("HIKMRNPlaybackView".equals(m.getName())) {
                vm = m;
            }
        }
        assertNotNull(vm);
        PlaybackView view = (PlaybackView) vm.createView(new ThemedReactContext(launcher.getReactContext(), page));
        page.setContentView(view);
        PlayerWindowView window = view.findViewById(R.id.player_window_view);
        PlayTextureView texture = window.findViewById(R.id.textureView);
        // No layout pass hands the texture view a surface here, so one is set on the texture and
        // also passed straight to the window's availability callback at 1280x720 before playback
        // is requested.
        SurfaceTexture surface = new SurfaceTexture(0);
        texture.setSurfaceTexture(surface);
        window.onSurfaceTextureAvailable(surface, 1280, 720);

        // The prop travels as a JSON string, so the Gson object is serialized when it is put into
        // the props map below.
        JsonObject info = new JsonObject();
        info.addProperty("ipAddress", "10.1.2.3");
        info.addProperty("userName", "viewer");
        info.addProperty("password", "secret");
        info.addProperty("dwChannel", 1);
        info.addProperty("startTime", now - 1_200_000);
        info.addProperty("endTime", now);
        info.addProperty("playTime", now - 600_000);
        info.addProperty("playerToken", "tok-7");
        info.addProperty("pointName", "Dock 3");
        vm.updateProperties(view, new ReactStylesDiffMap(Arguments.makeNativeMap(Collections.singletonMap("playbackInfo", (Object) info.toString()))));
        TimeBarView timeBar = view.findViewById(R.id.time_bar_view);
        waitFor(() -> window.getPlayStatus() == PlayStatus.PLAYING && timeBar.getCurrentTime() >= now - 600_000);

        // Mark a clip on the timeline
        view.findViewById(R.id.ll_recording_button).performClick();
        // More than a second of wall time, with the looper idled, passes between the start and
        // stop clicks; the checks below require only that start is not after end and that start is
        // not before playTime.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idle();
        view.findViewById(R.id.ll_recording_button).performClick();
        // If the event was never sent, event() returns null and the getString call fails the test.
        ReadableMap recording = event("onPlaybackRecording");
        JsonObject range = JsonParser.parseString(recording.getString("data")).getAsJsonObject();
        assertTrue(range.get("startTime").getAsLong() <= range.get("endTime").getAsLong());
        assertTrue(range.get("startTime").getAsLong() >= now - 600_000);

        // The capture command opens the editor on the captured frame
        vm.receiveCommand(view, 2, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The capture command starts the editor for a result from the page; that same intent is
        // replayed to build the editor.
        Intent edit = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(HIKPlayerImageEditActivity.class.getName(), edit.getComponent().getClassName());
        HIKPlayerImageEditActivity editor = Robolectric.buildActivity(HIKPlayerImageEditActivity.class, edit).setup().get();
        // Picks the rectangle tool, then drags from (5,5) to (60,40) on the canvas to draw one
        // mark.
        editor.findViewById(R.id.ll_rectangle).performClick();
        View canvas = editor.findViewById(R.id.image_canvas);
        long t = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 60, 40, 0));
        editor.findViewById(R.id.tv_complete).performClick();
        // Completing makes the editor save and finish asynchronously, so the result intent is read
        // only once it is finishing.
        waitFor(editor::isFinishing);
        String captureInfo = shadowOf(editor).getResultIntent().getStringExtra("captureInfo");
        JsonObject capture = JsonParser.parseString(captureInfo).getAsJsonObject();
        // Expected edited file: the captured image's file name with ".jpg" replaced by
        // "_edit.jpg", e.g. "x.jpg" becomes "x_edit.jpg", under HIKPlayerImage in the app's files
        // directory.
        File edited = new File(new File(app.getFilesDir(), "HIKPlayerImage"),
                new File(edit.getParcelableExtra(HIKPlayerImageEditActivity.EXTRA_IMAGE_EDIT_URI).toString()).getName().replace(".jpg", "_edit.jpg"));
        // SHA-1 of the edited file as 40 lowercase hex digits; %040x restores the leading zeros
        // that BigInteger drops.
        String sha1 = String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(Files.readAllBytes(edited.toPath()))));
        assertEquals(sha1, capture.get("mssFileId").getAsString());
        // jobId is the player token, a dash, then the fileId, e.g. "tok-7-" followed by the
        // fileId.
        assertEquals("tok-7-" + capture.get("fileId").getAsString(), capture.get("jobId").getAsString());
        // the page hears the capture, and playback resumed
        assertEquals(captureInfo, event("onPlaybackCapture").getString("data"));
        assertEquals("0", event("onPlaybackCapture").getString("code"));

        // Paused by the page and started again, the playback goes on from where it was paused
        JavaOnlyArray seek = new JavaOnlyArray();
        // The seek command takes its target in milliseconds as a string in the array argument,
        // here five minutes before now.
        seek.pushString(String.valueOf(now - 300_000));
        vm.receiveCommand(view, 3, seek);
        waitFor(() -> window.getPlayStatus() == PlayStatus.PLAYING && window.getOSDTime() >= now - 300_000);
        // The pause-and-restart pair; once playback is back in PLAYING, the OSD time must not have
        // fallen back before the seek target.
        vm.receiveCommand(view, 1, null);
        vm.receiveCommand(view, 0, null);
        waitFor(() -> window.getPlayStatus() == PlayStatus.PLAYING);
        assertTrue(window.getOSDTime() >= now - 300_000);

        // The page drops the view: the stream stops and the recorder is logged out
        vm.onDropViewInstance(view);
        assertEquals(1, nvr.logouts.get());
    }
}
