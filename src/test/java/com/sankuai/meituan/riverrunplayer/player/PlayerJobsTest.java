/*
 * Robolectric tests for the MediaPlayer-based VodPlayer, the LRU map of shared players,
 * ScaleTextureView sizing and one MRN event code. The VodPlayer tests register fake media or
 * failures with ShadowMediaPlayer, attach a listener that logs events in order, and use waitFor to
 * run the main looper while the player works before comparing the log and the state. The LRU test
 * records which players are released as entries are added and replaced. The view tests measure
 * with fixed specs and read the child's size and transform matrix.
 */
package com.sankuai.meituan.riverrunplayer.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;

import com.sankuai.meituan.mtplayer.streamlake.view.ScaleTextureView;
import com.sankuai.meituan.player.vodlibrary.MTVodPlayer;
import com.sankuai.meituan.shortvideocore.mrn.MRNEventUtil;
import com.sankuai.meituan.player.vodlibrary.manager.share.CacheKey;
import com.sankuai.meituan.player.vodlibrary.manager.share.MTVodLruCacheMap;
import com.sankuai.meituan.player.vodlibrary.manager.share.PlayerEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest {

    /**
     * Polls up to 300 times, idling the main looper before each 10 ms sleep so posted callbacks
     * get to run; the final assertTrue turns a timeout into a test failure.
     */
    private static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    /** MediaPlayer driven on the player's worker thread; a looping source restarts itself. */
    @Test
    public void vodPlayerPreparesPlaysAndLoops() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String path = "/sdcard/clip.mp4";
        // Gives this path a 3000 ms duration, which getDuration reads back below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
        final List<String> events = new ArrayList<>();
        VodPlayer player = new VodPlayer(app, 0);
        player.setListener(new BasePlayer.Listener() {
            public void onPreparing() { events.add("preparing"); }
            public void onPrepared() { events.add("prepared"); }
            public void onInfo(int what) { events.add("info" + what); }
            public void onBufferingUpdate(int percent) { }
            public void onVideoSizeChanged(int width, int height) { }
            public void onCompletion() { events.add("completion"); }
            public void onError(int what, int extra) { events.add("error"); }
        });
        // With looping on, reaching the end leads to a seek back to 0 instead of a completion
        // event.
        player.setLooping(true);
        assertTrue(player.setDataSource(path));
        player.start();
        waitFor(() -> player.getState() == BasePlayer.STATE_STARTED);
        assertEquals(3000, player.getDuration());
        // 5000 lies past the 3000 ms end, yet seekTo still accepts it.
        assertTrue(player.seekTo(5000));
        waitFor(() -> events.contains("info13"));
        // The first four events are fixed in order: preparing, prepared, then the two info codes
        // produced by this seek.
        assertEquals("[preparing, prepared, info12, info13]", events.subList(0, 4).toString());
        // the seek was clamped to the end: the looping source seeks back to 0 and keeps playing
        waitFor(() -> events.lastIndexOf("info12") > 3);
        // Playback has reached the end, but looping means no completion is reported.
        assertFalse(events.contains("completion"));
        assertEquals(BasePlayer.STATE_STARTED, player.getState());
        player.release();
    }

    /** A pause while a looping source seeks back to its start keeps the player paused. */
    @Test
    public void pauseDuringTheLoopSeekStaysPaused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String path = "/sdcard/loop.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Captures the MediaPlayer the VodPlayer creates, so the test can drive its shadow
        // directly.
        final MediaPlayer[] created = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> created[0] = mp);
        final List<String> events = new ArrayList<>();
        VodPlayer player = new VodPlayer(app, 0);
        player.setListener(new BasePlayer.Listener() {
            public void onPreparing() { }
            public void onPrepared() { }
            public void onInfo(int what) { events.add("info" + what); }
            public void onBufferingUpdate(int percent) { }
            public void onVideoSizeChanged(int width, int height) { }
            public void onCompletion() { events.add("completion"); }
            public void onError(int what, int extra) { events.add("error"); }
        });
        player.setLooping(true);
        assertTrue(player.setDataSource(path));
        player.start();
        // Waits on the underlying MediaPlayer itself, not on the VodPlayer state.
        waitFor(() -> created[0].isPlaying());
        // the seek back to the start completes only when told to
        shadowOf(created[0]).setSeekDelay(-1);
        // Advances the main looper 3100 ms, just past the 3000 ms end, so the loop seek starts
        // and, with the delay of -1, stays pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        waitFor(() -> events.contains("info12"));

        // The pause lands while the seek is pending; completing the seek afterwards must not
        // restart playback.
        player.pause();
        shadowOf(created[0]).invokeSeekCompleteListener();
        // Only the pair of info events from the one seek has been logged, and there is no
        // completion.
        assertEquals("[info12, info13]", events.toString());
        assertEquals(BasePlayer.STATE_PAUSED, player.getState());
        player.release();
    }

    /** A source that cannot be opened, by path or by address, is reported as an error. */
    @Test
    public void unopenableSourceIsReportedAsAnError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Uri uri = Uri.parse("content://media/missing.mp4");
        // Both the plain path and the content URI fail with IOException, one for each
        // setDataSource overload used below.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/missing.mp4"), new IOException("missing"));
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, uri), new IOException("missing"));
        final List<String> events = new ArrayList<>();
        VodPlayer player = new VodPlayer(app, 0);
        player.setListener(new BasePlayer.Listener() {
            public void onPreparing() { events.add("preparing"); }
            public void onPrepared() { events.add("prepared"); }
            public void onInfo(int what) { }
            public void onBufferingUpdate(int percent) { }
            public void onVideoSizeChanged(int width, int height) { }
            public void onCompletion() { }
            public void onError(int what, int extra) { events.add("error" + extra); }
        });
        player.setDataSource("/sdcard/missing.mp4");
        // The error's extra is MEDIA_ERROR_IO, which is -1004 and matches the list checked below.
        waitFor(() -> events.contains("error" + MediaPlayer.MEDIA_ERROR_IO));
        assertEquals(BasePlayer.STATE_ERROR, player.getState());
        // The same player is given a new source after its error, and it starts preparing again.
        player.setDataSource(app, uri);
        // Four events: preparing and an error for each attempt; prepared never appears.
        waitFor(() -> events.size() == 4);
        assertEquals("[preparing, error-1004, preparing, error-1004]", events.toString());
        player.release();
    }

    /** At most N shared players; the least recently added one is released. */
    @Test
    public void lruMapReleasesEvictedPlayer() {
        final List<String> released = new ArrayList<>();
        // The capacity is 2 shared players.
        MTVodLruCacheMap map = new MTVodLruCacheMap(2);
        // "c" again, into a full map: its old player goes, no other is evicted
        for (String name : new String[]{"a", "b", "c", "c"}) {
            // Each entry's player adds its name to released when it is released. Trace: a and b
            // fill the map, c evicts a as the oldest, and the second c replaces the first c, whose
            // player is released while b stays.
            map.put(new CacheKey(name), new PlayerEntry<MTVodPlayer, Integer>(new MTVodPlayer() {
                public void release() { released.add(name); }
                public int getPlayerType() { return 4; }
                public int getDuration() { return 0; }
                public int getCurrentPosition() { return 0; }
                public java.util.Map<String, Object> getStats() { return null; }
            }, 0));
        }
        assertEquals("[a, c]", released.toString());
        assertEquals(2, map.size());
        // The keys are built anew here, so lookups rely on CacheKey equality by name, not on
        // object identity.
        assertFalse(map.containsKey(new CacheKey("a")));
        assertTrue(map.containsKey(new CacheKey("c")));
    }

    /** Fit scaling of a 1920x1080 video in a 1080x1920 view. */
    @Test
    public void scaleTextureViewFitsVideo() {
        ScaleTextureView view = new ScaleTextureView(RuntimeEnvironment.getApplication());
        view.setVideoScalingMode(1);
        view.setVideoSize(1920, 1080);
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // 0.5625 = 1080 / 1920: the 1920-wide video is scaled down to fit the 1080-wide view.
        assertEquals(0.5625f, view.getVideoScaleRatio(), 1e-4);
        TextureView content = (TextureView) view.getChildAt(0);
        // The content child takes the full 1080 width of the view.
        assertEquals(1080, content.getMeasuredWidth());
        float[] m = new float[9];
        content.getTransform(new Matrix()).getValues(m);
        assertEquals(1.0f, m[Matrix.MSCALE_X], 1e-4);
        // The fitted video height is 1920 * 0.5625 = 607.5, and 607.5 / 1920 = 0.3164, so the
        // matrix squeezes the full-height texture to the video's shape.
        assertEquals(0.3164f, m[Matrix.MSCALE_Y], 1e-4);
        // 656.25 = (1920 - 607.5) / 2, which centres the video vertically.
        assertEquals(656.25f, m[Matrix.MTRANS_Y], 1e-2);
    }

    /** In a parent that leaves the height open, as a vertical scroll list does, the video keeps its shape. */
    @Test
    public void scaleTextureViewTakesTheVideoHeightWhenUnbounded() {
        ScaleTextureView view = new ScaleTextureView(RuntimeEnvironment.getApplication());
        view.setVideoSize(1920, 1080);
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // 1080 * 1080 / 1920 = 607.5, truncated to 607; the child gets the same height.
        assertEquals(607, view.getMeasuredHeight());
        assertEquals(607, view.getChildAt(0).getMeasuredHeight());
    }

    /** An MRN player event is packed into the report code. */
    @Test
    public void mrnEventIsPackedIntoTheReportCode() {
        java.util.Map<String, Object> map = MRNEventUtil.buildEventMap(MRNEventUtil.MRNPlayerEvent.ON_PREPARE);
        // The whole code is compared as a single integer, so any change in how the event is packed
        // shows up here.
        assertEquals(1000101012, map.get("MTLIVE_VOD_EVENT"));
        assertEquals(true, map.get("MTLIVE_NEED_REPORT"));
    }
}
