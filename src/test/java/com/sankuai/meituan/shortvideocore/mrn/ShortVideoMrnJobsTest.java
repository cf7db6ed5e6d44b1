/*
 * End-to-end tests of the short-video view as an MRN page drives it. startApp initialises the app,
 * picks the "MRNShortVideoView" manager from the launcher's view managers and registers a 3000 ms
 * clip for URL. Each test renders a view with props through that manager, sends commands, advances
 * the main looper, and reads back the onStateChange events the view sent to JS, plus QoS reports
 * where needed. States are compared as strings of the event's state field, with the what field
 * after a slash when present.
 */
package com.sankuai.meituan.shortvideocore.mrn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.meituan.android.mrn.engine.MRNLauncher;
import com.meituan.grocery.logistics.initializer.XmsInitializer;
import com.sankuai.meituan.mtliveqos.QosReporter;
import com.sankuai.meituan.player.vodlibrary.VodPlayListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The short-video view as an MRN page uses it. The app starts, MrnInitializer hands the
 * "MRNShortVideo" package builder of the ServiceLoader table to the MRN launcher, and the test renders
 * the view through its view manager, sends commands and reads the events the view emits.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoMrnJobsTest {
    /**
     * Every render uses this URL except the broken one; startApp gives it 3000 ms of media.
     */
    private static final String URL = "https://vod.media.example/feed/v1.mp4";
    private Application app;
    private MRNLauncher launcher;
    /**
     * Stays null if no manager has the name, and render would then fail on it.
     */
    private ViewManager manager;

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        XmsInitializer.init(app);
        launcher = MRNLauncher.getLauncher();
        // Scans all managers; if several shared the name, the last one would be kept.
        for (ViewManager vm : launcher.getViewManagers()) {
            if ("MRNShortVideoView".equals(vm.getName())) {
                manager = vm;
            }
        }
        // Registered as a context-and-URI source; a URL that is not registered, like the broken
        // one below, fails to open.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(URL)), new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /**
     * props are name-value pairs in order, so an odd count throws on props[i + 1]. After
     * createView the looper is idled at 0 ms so that work the view posted runs.
     */
    private MTVodVideoView render(int tag, Object... props) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < props.length; i += 2) {
            map.put((String) props[i], props[i + 1]);
        }
        MTVodVideoView view = (MTVodVideoView) manager.createView(tag,
                new ThemedReactContext(launcher.getReactContext(), app),
                new ReactStylesDiffMap(Arguments.makeNativeMap(map)));
        idle(0);
        return view;
    }

    /**
     * Each argument is cast to String, so only string arguments can be passed.
     */
    private void command(MTVodVideoView view, int id, Object... args) {
        JavaOnlyArray array = new JavaOnlyArray();
        for (Object arg : args) {
            array.pushString((String) arg);
        }
        manager.receiveCommand(view, id, array);
        idle(0);
    }

    /**
     * Moves the main looper's clock forward by ms and runs what falls due; with 0 it runs only
     * what is already due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The states (and error codes) the view with this tag sent to JS, in order. */
    private List<String> states(int tag) {
        List<String> out = new ArrayList<>();
        // Keeps receiveEvent calls for this tag whose event name is onStateChange, in the order
        // they were made.
        for (ReactContext.JSCall call : launcher.getReactContext().getJSCalls()) {
            if ("receiveEvent".equals(call.method) && (Integer) call.args.get(0) == tag
                    && "onStateChange".equals(call.args.get(1))) {
                ReadableMap event = (ReadableMap) call.args.get(2);
                out.add(event.getInt("state") + (event.hasKey("what") ? "/" + event.getInt("what") : ""));
            }
        }
        return out;
    }

    @Test
    public void viewPlaysToTheEndAndReportsItsLifecycle() throws Exception {
        MTVodVideoView view = render(11, "src", URL, "businessId", "feed", "videoId", "v1", "loop", false);

        command(view, MRNShortVideoViewManager.COMMAND_START);
        assertTrue(view.isPlaying());
        assertEquals(3000, view.getDuration());
        // 3100 ms passes the 3000 ms end, and with loop false the clip completes.
        idle(3100);

        // preparing, prepared, playing, completed
        assertEquals("[1, 2, 3, 7]", states(11).toString());
        assertFalse(view.isPlaying());
        // the playback statistics reported view creation and the start command (MRN events 10000 and 10002)
        List<String> events = new ArrayList<>();
        // Polls for about 3 s, rebuilding the list from all reports on each pass, until both event
        // codes appear.
        for (int i = 0; i < 300 && !(events.contains("1000001012") && events.contains("1000201012")); i++) {
            Thread.sleep(10);
            events.clear();
            for (QosReporter.Report report : QosReporter.reports()) {
                events.add(report.tags.get("MTLIVE_VOD_EVENT"));
            }
        }
        assertTrue(events.toString(), events.contains("1000001012"));
        assertTrue(events.toString(), events.contains("1000201012"));
    }

    @Test
    public void aStallReturnsToPlayingAndTheSummaryCarriesTheVideoSize() throws Exception {
        final MediaPlayer[] created = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created[0] = player);
        MTVodVideoView view = render(16, "src", URL, "businessId", "feed");
        command(view, MRNShortVideoViewManager.COMMAND_START);
        // Half a second in, the view is playing; the size change and the buffering pair are then
        // fed straight into the created MediaPlayer's listeners.
        idle(500);
        ((MediaPlayer.OnVideoSizeChangedListener) ReflectionHelpers.getField(created[0], "mOnVideoSizeChangedListener"))
                .onVideoSizeChanged(created[0], 1280, 720);
        shadowOf(created[0]).invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        shadowOf(created[0]).invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        // preparing, prepared, playing, buffering, playing
        assertEquals("[1, 2, 3, 5, 3]", states(16).toString());

        // Dropping the view is what leads to the summary report polled for below.
        manager.onDropViewInstance(view);
        String resolution = null;
        for (int i = 0; i < 300 && resolution == null; i++) {
            Thread.sleep(10);
            for (QosReporter.Report report : QosReporter.reports()) {
                if (report.values.containsKey("MTLIVE_VIDEO_PLAY_DURATION_OLD")) {
                    resolution = report.tags.get("MTLIVE_RESOLUTION");
                }
            }
        }
        assertEquals("1280x720", resolution);
    }

    @Test
    public void pauseResumeAndAnUnplayableSource() {
        MTVodVideoView view = render(12, "src", URL, "businessId", "feed");
        // PREPARE alone does not start playback.
        command(view, MRNShortVideoViewManager.COMMAND_PREPARE);
        assertFalse(view.isPlaying());
        command(view, MRNShortVideoViewManager.COMMAND_START);
        idle(1000);
        command(view, MRNShortVideoViewManager.COMMAND_PAUSE);
        // The position taken right after the pause must not move during another second of looper
        // time.
        int pausedAt = view.getCurrentPosition();
        idle(1000);
        assertEquals(pausedAt, view.getCurrentPosition());
        command(view, MRNShortVideoViewManager.COMMAND_START);
        assertTrue(view.isPlaying());
        // preparing, prepared, playing, paused, playing again (resumed, not re-opened)
        assertEquals("[1, 2, 3, 4, 3]", states(12).toString());

        // No media is registered for this URL, so opening it fails and the view sends a single
        // error state.
        MTVodVideoView broken = render(13, "src", "https://vod.media.example/missing.mp4");
        command(broken, MRNShortVideoViewManager.COMMAND_START);
        assertEquals("[-1/-2303]", states(13).toString());
    }

    @Test
    public void playerSharedWithTheNextViewKeepsPlaying() {
        MTVodVideoView feed = render(14, "src", URL, "businessId", "feed", "videoId", "v1");
        command(feed, MRNShortVideoViewManager.COMMAND_START);
        idle(1000);
        // SHARE_PLAYER with the business and video ids hands over the playing player before the
        // view is dropped, so the drop does not end playback.
        command(feed, MRNShortVideoViewManager.COMMAND_SHARE_PLAYER, "feed", "v1");
        manager.onDropViewInstance(feed);

        // Same src, businessId and videoId as the dropped view, so this view picks up the shared
        // player.
        MTVodVideoView detail = render(15, "src", URL, "businessId", "feed", "videoId", "v1");
        command(detail, MRNShortVideoViewManager.COMMAND_START);
        assertTrue(detail.isPlaying());
        // the same playback goes on: no second prepare, the position carries over
        assertTrue(detail.getCurrentPosition() >= 1000);
        // preparing, then prepared and playing as the handed-over player stands
        assertEquals("[1, 2, 3]", states(15).toString());
    }

    @Test
    public void anXPlayerViewKeepsItsOwnBusiness() {
        // With playerType set, the view's common info must still carry its own businessId as
        // business.
        MTVodVideoView view = render(17, "src", URL, "businessId", "feed", "playerType", 2);
        command(view, MRNShortVideoViewManager.COMMAND_START);
        assertEquals("feed", view.getVideoCommonInfo().get("business"));
    }

    /** A buffer-progress event that comes without a bundle is passed on with both codes 0. */
    @Test
    public void bufferProgressWithoutABundle() {
        MTVodVideoView view = render(18, "src", URL, "businessId", "feed");
        ((VodPlayListener) ReflectionHelpers.getField(view, "playListener")).onPlayEvent(null, 2103, null);
        assertEquals("[9/0]", states(18).toString());
    }
}
