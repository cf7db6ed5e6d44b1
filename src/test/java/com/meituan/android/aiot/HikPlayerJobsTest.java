/*
 * Exercises the player window directly, without React Native, against simulated recorders. The
 * scenario covers a rejected login, a successful play, the motion-highlight change the player
 * makes on the channel, long-press zoom, a seek into the second of two clips, pause and release; a
 * second test logs in with a non-ASCII password. Every callback the window makes is appended to
 * heard. progressAtOrAfter and other scan a snapshot copy of that list, so callbacks arriving
 * during a scan do not alter the list being walked. HikSdkHelper.init runs after the recorder is
 * added and before play, and the release is expected to leave its device list empty.
 */
package com.meituan.android.aiot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.widget.TextView;

import com.hikvision.netsdk.HCNetSDK;
import com.meituan.android.aiot.player.hikplayer.R;
import com.meituan.android.aiot.player.hikplayer.util.HikSdkHelper;
import com.meituan.android.aiot.player.hikplayer.video.bean.HIKPlayInfo;
import com.meituan.android.aiot.player.hikplayer.video.model.PlayCallbackMessage;
import com.meituan.android.aiot.player.hikplayer.video.model.PlayCallbackStatus;
import com.meituan.android.aiot.player.hikplayer.video.model.PlayOtherResult;
import com.meituan.android.aiot.player.hikplayer.video.model.PlayProgressResult;
import com.meituan.android.aiot.player.hikplayer.video.model.PlayStatus;
import com.meituan.android.aiot.player.hikplayer.video.view.window.PlayerCallback;
import com.meituan.android.aiot.player.hikplayer.video.view.window.PlayerWindowView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The recorder playback player on a simulated recorder (two clips on channel 2). */
@RunWith(RobolectricTestRunner.class)
public class HikPlayerJobsTest {
    /**
     * Recorder address used both when registering the recorder and in the play info.
     */
    private static final String IP = "192.168.1.64";
    private static final String MOTION_ON = "<MotionDetection><enabled>true</enabled><enableHighlight>true</enableHighlight>"
            + "<regionType>grid</regionType><Grid><rowGranularity>18</rowGranularity><columnGranularity>22</columnGranularity></Grid>"
            + "<MotionDetectionLayout><sensitivityLevel>60</sensitivityLevel><layout><gridMap>"
            + new String(new char[1400]).replace('\0', 'f') + "</gridMap></layout></MotionDetectionLayout></MotionDetection>";

    /**
     * Filled by the player callback and read by the helper scans.
     */
    final List<Object> heard = new ArrayList<>();

    private void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    @Test
    public void playsSearchesSeeksAndReleases() throws Exception {
        // Rounds down to a whole second; 1_700_000_000_000 % 1000 is 0, so start equals that
        // value.
        long start = 1_700_000_000_000L - 1_700_000_000_000L % 1000;
        // Channel 2 has one clip from one minute before start to two minutes after, then a gap,
        // then a clip from 300 s to 400 s after start.
        HCNetSDK.Recorder nvr = HCNetSDK.addRecorder(IP, "admin", "pw")
                .addClip(2, start - 60_000, start + 120_000)
                .addClip(2, start + 300_000, start + 400_000);
        nvr.motionDetection.put(2, MOTION_ON);
        HikSdkHelper.init();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerWindowView window = new PlayerWindowView(activity);
        activity.setContentView(window);
        window.onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        window.setPlayerCallback(new PlayerCallback() {
            public void onPlayProgress(PlayProgressResult r) { heard.add(r); }
            public void onPlayCallback(PlayCallbackMessage m) { heard.add(m); }
            public void onPlayOtherResult(PlayOtherResult r) { heard.add(r); }
            public void onLayoutChanged() { }
        });

        HIKPlayInfo info = new HIKPlayInfo();
        info.setIpAddress(IP);
        info.setUserName("admin");
        // Wrong password: playback must end in STOP and report a login result with code "1" whose
        // start is not after its end.
        info.setPassword("wrong");
        info.setDwChannel(2);
        info.setStartTime(start);
        info.setEndTime(start + 600_000);
        window.play(info);
        waitFor(() -> window.getPlayStatus() == PlayStatus.STOP);
        PlayOtherResult login = other(PlayOtherResult.PlayOtherType.PLAY_OTHER_LOGIN);
        assertEquals("1", login.getCode());
        assertTrue(login.getStartTime() <= login.getEndTime());

        // Cleared so that the progress check and the success scan see only the second attempt.
        heard.clear();
        info.setPassword("pw");
        window.play(info);
        // Waits for a progress report with code 0 at or past start.
        waitFor(() -> progressAtOrAfter(start));
        assertEquals(PlayStatus.PLAYING, window.getPlayStatus());
        // the channel's motion highlight was switched off, the rest of the long config kept
        waitFor(() -> nvr.motionDetection.get(2).contains("<enableHighlight>false</enableHighlight>"));
        assertEquals(MOTION_ON.length() + 1, nvr.motionDetection.get(2).length());
        // Passes if any collected callback is a SUCCESS message.
        boolean succeeded = false;
        for (Object o : heard) {
            succeeded |= o instanceof PlayCallbackMessage && ((PlayCallbackMessage) o).getStatus() == PlayCallbackStatus.SUCCESS;
        }
        assertTrue(succeeded);
        // A long press while playing opens digital zoom at 1.0X
        assertTrue(window.performLongClick());
        assertTrue(window.isZoomed());
        assertEquals("1.0X", ((TextView) window.findViewById(R.id.zoomText)).getText().toString());

        // a seek into the second clip: progress reports jump there
        window.seek(start + 310_000);
        waitFor(() -> progressAtOrAfter(start + 310_000));
        assertTrue(window.pausePlayback());
        assertEquals(PlayStatus.PAUSE, window.getPlayStatus());

        // leaving the page releases the player: stream stopped and the recorder logged out, not rebooted
        window.release();
        // Release must log out once, never reboot, and empty the helper's device list.
        assertEquals(1, nvr.logouts.get());
        assertEquals(0, nvr.reboots.get());
        assertTrue(HikSdkHelper.deviceList.isEmpty());
    }

    /** A recorder whose password holds Chinese characters logs in and plays. */
    @Test
    public void playsWithAPasswordInChinese() throws Exception {
        // Same whole-second start as in the first test.
        long start = 1_700_000_000_000L - 1_700_000_000_000L % 1000;
        HCNetSDK.addRecorder("192.168.1.65", "admin", "仓库pw").addClip(1, start, start + 120_000);
        HikSdkHelper.init();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerWindowView window = new PlayerWindowView(activity);
        activity.setContentView(window);
        window.onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        HIKPlayInfo info = new HIKPlayInfo();
        info.setIpAddress("192.168.1.65");
        info.setUserName("admin");
        info.setPassword("仓库pw");
        info.setDwChannel(1);
        info.setStartTime(start);
        info.setEndTime(start + 600_000);
        window.play(info);
        // Waits for either end state so that a failed login stops the wait early, then requires
        // PLAYING.
        waitFor(() -> window.getPlayStatus() == PlayStatus.PLAYING || window.getPlayStatus() == PlayStatus.STOP);
        assertEquals(PlayStatus.PLAYING, window.getPlayStatus());
        window.release();
    }

    /**
     * True as soon as one progress report has code 0 and a position at or past the given time.
     */
    private boolean progressAtOrAfter(long position) {
        for (Object o : new ArrayList<>(heard)) {
            if (o instanceof PlayProgressResult && ((PlayProgressResult) o).getCode() == 0 && ((PlayProgressResult) o).getPosition() >= position) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the last result of the type, or null if none arrived.
     */
    private PlayOtherResult other(PlayOtherResult.PlayOtherType type) {
        PlayOtherResult found = null;
        for (Object o : new ArrayList<>(heard)) {
            if (o instanceof PlayOtherResult && ((PlayOtherResult) o).getType() == type) {
                found = (PlayOtherResult) o;
            }
        }
        return found;
    }
}
