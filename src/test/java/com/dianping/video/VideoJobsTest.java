/*
 * Each test first prepares media through Robolectric's shadows: a small file whose metadata,
 * player info, extracted tracks, frames or codecs are registered under its path. Only then does it
 * run the code under test, which reads those facts when it opens the file. Outputs are checked by
 * comparing bytes with the source, by their cache location, by values passed to listeners and
 * callbacks, or by a non-empty target file. Tests that depend on other threads wait with a latch
 * or a bounded polling loop rather than a fixed delay.
 */
package com.dianping.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dianping.util.CacheKeyUtils;
import com.dianping.video.gles.AudioEncoder;
import com.dianping.video.gles.MuxerWrapper;
import com.dianping.video.monitor.TaskState;
import com.dianping.video.monitor.reporter.MonitorReporter;
import com.dianping.video.widget.VideoThumbnailListView;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableMap;
import com.meituan.android.mrn.engine.MRNLauncher;
import com.meituan.grocery.logistics.initializer.XmsInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The video jobs; the camera's recording, the codecs and the media files' facts come from Robolectric's shadows. */
@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {

    /** A recorded video file (its bytes), with what the platform's retriever and player read from it. */
    private static File video(String name, int durationMs) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // The bytes differ per name, so a byte-for-byte match with an output proves that the
        // output holds this very source.
        Files.write(file.toPath(), ("mp4 " + name).getBytes());
        // The shadow answers these keys only for this exact path string, so the code under test
        // finds them only if it opens the file by the same path.
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_BITRATE, "2000000");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "" + durationMs);
        // MediaInfo takes the duration and a preparation delay of 0 ms, so the shadow player
        // reports this duration once it is prepared, without waiting.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        return file;
    }

    // Video compression from its React Native module: the compressed video is written under the module's folder and handed back.
    @Test
    public void compressFromTheRnModule() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        XmsInitializer.init(app);
        MRNLauncher launcher = MRNLauncher.getLauncher();
        File source = video("clip.mp4", 12000);
        Map<String, Object> args = new HashMap<>();
        args.put("videoUrl", source.getPath());
        args.put("levelType", "3");
        args.put("duration", 15000.0);
        CountDownLatch settled = new CountDownLatch(1);
        // A one-slot array lets the promise lambda hand its value out, since a lambda may only
        // capture effectively final locals.
        Object[] result = new Object[1];
        launcher.getModuleRegistry().invoke("VideoConvertModule", "compress", args, new PromiseImpl(v -> {
            result[0] = v[0];
            settled.countDown();
        }, v -> settled.countDown()));
        // The wait is bounded at 60 s, and a false result fails the test if neither callback ever
        // runs.
        assertTrue(settled.await(60, TimeUnit.SECONDS));
        ReadableMap answer = (ReadableMap) result[0];
        File compressed = new File(answer.getString("localVideoPath"));
        assertTrue(compressed.getPath().endsWith("mall-grocery-android-movies/" + answer.getString("fileName")));
        // Equal bytes show that the written file carries the source's content unchanged.
        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(compressed.toPath()));
        // At least one monitor report must have been recorded during the compression.
        assertFalse(MonitorReporter.getInstance().getReports().isEmpty());
    }

    // Compression with background music, which is decoded: stereo 22.05 kHz music becomes mono PCM at the video's 44.1 kHz,
    // kept in the cache per music file and rate; progress ends at 1.
    @Test
    public void backgroundMusicIsDecodedToPcm() throws Exception {
        File source = video("walk.mp4", 4000);
        // The video's own 44.1 kHz mono audio track sets the rate the music is converted to, which
        // is why the cache path below contains 44100.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(source.getPath()),
                MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1), new byte[16]);
        File music = new File(source.getParent(), "music.m4a");
        Files.write(music.toPath(), new byte[] {1});
        byte[] stereo = new byte[400];
        for (int i = 0; i < stereo.length; i += 4) { // left 1000, right 3000, 16-bit big-endian
            stereo[i] = 0x03; stereo[i + 1] = (byte) 0xE8; stereo[i + 2] = 0x0B; stereo[i + 3] = (byte) 0xB8;
        }
        MediaFormat musicFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 22050, 2);
        musicFormat.setLong(MediaFormat.KEY_DURATION, 2267);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(music.getPath()), musicFormat, stereo);
        // the platform's decoder hands the samples on as they are
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(1024, 1024,
                (in, out) -> out.put(in)));
        File target = new File(source.getParent(), "walk-out.mp4");
        // Starting at -1 means the check against 1 below passes only if the callback really ran.
        float[] progress = {-1};
        TaskState state = new ProcessVideoFactory(source.getPath(), target.getPath())
                .setBackgroundMusic(music.getPath(), 0).setProgressCallback(p -> progress[0] = p).processVideo();

        assertEquals(TaskState.VIDEO_PROCESS_SUCESS, state);
        assertEquals(1f, progress[0], 0.001f);
        // The PCM cache sits in the source's directory, under the key derived from the music's
        // path and then under the target rate.
        File pcm = new File(source.getParent(), CacheKeyUtils.getKey(music.getPath()) + "/44100/pcm.pcm");
        ByteBuffer samples = ByteBuffer.wrap(Files.readAllBytes(pcm.toPath()));
        assertEquals(400, samples.capacity()); // 100 stereo frames -> 100 mono -> 200 at twice the rate, 2 bytes each
        while (samples.hasRemaining()) {
            // Each mono sample is the mean of its stereo pair, (1000 + 3000) / 2 = 2000, and
            // getShort reads big-endian by default, the order the samples were written in.
            assertEquals(2000, samples.getShort());
        }
        assertTrue(target.length() > 0);
    }

    // The compression's software path: with no filter group given, skipping the hardware pass still writes the video.
    @Test
    public void softwareFallbackTranscodesWithTheDefaultFilters() throws Exception {
        File source = video("soft.mp4", 3000);
        File target = new File(source.getParent(), "soft-out.mp4");
        // With the hardware transcode skipped, the software fallback on and no filter group set,
        // processing must still report success.
        assertEquals(TaskState.VIDEO_PROCESS_SUCESS, new ProcessVideoFactory(source.getPath(), target.getPath())
                .setSkipTranscode(true).setSoftwareFallback(true).processVideo());
        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(target.toPath()));
    }

    // The older builder runs the same transcoder on the same config fields.
    @Test
    public void olderBuilderTranscodes() throws Exception {
        File source = video("old.mp4", 3000);
        File target = new File(source.getParent(), "old-out.mp4");
        // transcode() reports success as a boolean rather than a TaskState; muting the audio
        // leaves the video's bytes unchanged, as the comparison below shows.
        assertTrue(new VideoTranscodeBuilder(source.getPath(), target.getPath()).setMuteAudio(true).transcode());
        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(target.toPath()));
    }

    private static Bitmap thumbnail(RecyclerView thumbnails) {
        Drawable shown = ((ImageView) thumbnails.getChildAt(0)).getDrawable();
        // Returns null while the first thumbnail holds no drawable or a drawable that is not a
        // bitmap, which keeps the layout loop below going.
        return shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap() : null;
    }

    // The thumbnail strip shows the video's frames; dragging the end handle selects a shorter range.
    @Test
    public void thumbnailStripSelectsARange() throws Exception {
        File source = video("strip.mp4", 60000);
        Bitmap frame = Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888);
        // Frame times are in microseconds: 41 frames at 0, 1.5, …, 60 s cover the whole video,
        // since 40 × 1.5 s = 60 s.
        for (int i = 0; i <= 40; i++) { // a 60 s video under a 15 s selection: a thumbnail every 1.5 s
            ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(source.getPath()), i * 1500000L, frame);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoThumbnailListView strip = new VideoThumbnailListView(activity);
        long[] selection = new long[2];
        boolean[] finished = {false};
        strip.setOnVideoSelectionChangedListener(new VideoThumbnailListView.OnVideoSelectionChangedListener() {
            @Override
            public void onSelectionChanged(long startTime, long endTime) {
                selection[0] = startTime;
                selection[1] = endTime;
            }

            @Override
            public void onSelectionFinished() {
                finished[0] = true;
            }
        });
        strip.setVideo(source.getPath(), 60000);
        activity.setContentView(strip, new ViewGroup.LayoutParams(1080, 400));
        RecyclerView thumbnails = null;
        // Layout and looper idling repeat, sleeping 10 ms a round for at most 500 rounds, until
        // the first thumbnail shows a bitmap; the child count is checked first because
        // getChildAt(0) gives null on an empty list.
        for (int i = 0; i < 500; i++) {
            strip.forceLayout(); // the child views are added during the first layout
            strip.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
            strip.layout(0, 0, 1080, 400);
            ShadowLooper.idleMainLooper();
            thumbnails = (RecyclerView) strip.getChildAt(0);
            if (thumbnails.getChildCount() > 0 && thumbnail(thumbnails) != null) {
                break;
            }
            Thread.sleep(10);
        }
        assertEquals(144, thumbnail(thumbnails).getHeight()); // the frame scaled to the thumbnails: 1030 px / 10 wide, 1.4 times as high
        // Before any drag, the selection is the video's first 15000 ms.
        assertArrayEquals(new long[] {0, 15000}, selection);

        View endHandle = strip.getChildAt(strip.getChildCount() - 2); // before the duration text
        strip.onTouch(endHandle, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 10, 0));
        // The handle moves from x 500 to x 397, 103 px to the left, which is one thumbnail width.
        strip.onTouch(endHandle, MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 397, 10, 0));
        strip.onTouch(endHandle, MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 397, 10, 0));
        assertArrayEquals(new long[] {0, 13500}, selection); // 103 of 1030 px less, at 15000 ms per 1030 px
        // After ACTION_UP the listener has also been told that the selection finished.
        assertTrue(finished[0]);
    }

    // A video set after the strip is laid out is selected from its start.
    @Test
    public void videoSetAfterLayoutIsSelectedFromItsStart() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoThumbnailListView strip = new VideoThumbnailListView(activity);
        long[] selection = {-1, -1};
        strip.setOnVideoSelectionChangedListener(new VideoThumbnailListView.OnVideoSelectionChangedListener() {
            @Override
            public void onSelectionChanged(long startTime, long endTime) {
                selection[0] = startTime;
                selection[1] = endTime;
            }

            @Override
            public void onSelectionFinished() {
            }
        });
        // The first video is set before any layout; the second replaces it once the strip has its
        // size.
        strip.setVideo(video("before.mp4", 60000).getPath(), 60000);
        activity.setContentView(strip, new ViewGroup.LayoutParams(1080, 400));
        strip.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 1080, 400);
        strip.setVideo(video("after.mp4", 60000).getPath(), 60000);

        View endHandle = strip.getChildAt(strip.getChildCount() - 2);
        strip.onTouch(endHandle, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 10, 0));
        strip.onTouch(endHandle, MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 397, 10, 0));
        // With no frames registered, the selection still follows the same scale as in the previous
        // test: a 103 px drag takes 1500 ms off the 15000 ms window.
        assertArrayEquals(new long[] {0, 13500}, selection);
    }

    // The microphone's sound is encoded to AAC and muxed into an MP4 file.
    @Test
    public void microphoneIsRecordedIntoAnMp4() throws Exception {
        // The encoder shadow copies each input buffer to its output unchanged, in buffers of 4096
        // bytes.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(4096, 4096,
                (in, out) -> out.put(in)));
        File recording = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.mp4");
        MuxerWrapper muxer = new MuxerWrapper(recording.getPath(), 0);
        AudioEncoder encoder = new AudioEncoder(muxer);
        encoder.start();
        // The muxer is polled every 10 ms for up to 500 rounds, because it may not have started
        // when start() returns.
        for (int i = 0; i < 500 && !muxer.isStarted(); i++) {
            Thread.sleep(10);
        }
        assertTrue(muxer.isStarted());
        encoder.stop();
        // The file may still be empty when stop() returns, so its length is polled the same way
        // before it is checked.
        for (int i = 0; i < 500 && recording.length() == 0; i++) {
            Thread.sleep(10);
        }
        assertTrue(recording.length() > 0);
    }

    // RGBA frames get the effect of the section their time lies in; the sound goes into the MP4 with them.
    @Test
    public void rgbaFramesGetTheirSectionEffects() throws Exception {
        // One pass-through config serves both encoders; its 16384-byte buffers fit one 64 × 64
        // RGBA frame, since 64 × 64 × 4 = 16384 bytes.
        ShadowMediaCodec.CodecConfig copy = new ShadowMediaCodec.CodecConfig(16384, 16384, (in, out) -> out.put(in));
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, copy);
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, copy);
        com.dianping.video.model.TranscodeConfig config = new com.dianping.video.model.TranscodeConfig();
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "effects.mp4");
        config.targetVideoPath = target.getPath();
        com.dianping.video.model.SectionFilterData pulse = new com.dianping.video.model.SectionFilterData();
        // The pulse section runs from 1000 to 3000 ms; frames at 500 and 3100 ms fall outside it,
        // and frames at 1450 and 2250 ms fall inside it.
        pulse.startMs = 1000;
        pulse.endMs = 3000;
        pulse.filterType = 1;
        config.sectionFilters = new java.util.ArrayList<>(java.util.Collections.singletonList(pulse));
        com.dianping.video.ffmpeg.RgbaMediaEncoder encoder = new com.dianping.video.ffmpeg.RgbaMediaEncoder(config,
                MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 64),
                MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1));
        encoder.prepare();
        // The renderer is read from the encoder's inputSurface field by reflection, so its
        // filters, progress and timestamp can be inspected after each frame.
        java.lang.reflect.Field field = encoder.getClass().getDeclaredField("inputSurface");
        field.setAccessible(true);
        com.dianping.video.ffmpeg.SurfaceFrameRenderer renderer = (com.dianping.video.ffmpeg.SurfaceFrameRenderer) field.get(encoder);
        byte[] frame = new byte[64 * 64 * 4];

        encoder.renderFrame(64, 64, frame, 500);
        assertTrue(renderer.getFilters().isEmpty());
        encoder.renderFrame(64, 64, frame, 1450);
        // 450 ms into the section: the pulse's second half-cycle zooms by 900 * 0.15 / 1000.
        assertEquals(1.135f, ((com.dianping.video.videofilter.gpuimage.PulseFilter) renderer.getFilters().get(0)).getScale(), 1e-4f);
        encoder.renderFrame(64, 64, frame, 2250);
        assertEquals(0.5f, renderer.getProgress(), 1e-4f);
        encoder.renderFrame(64, 64, frame, 3100);
        assertTrue(renderer.getFilters().isEmpty());
        // The frame time of 3100 ms becomes 3,100,000,000 ns, which is 3100 × 1,000,000.
        assertEquals(3_100_000_000L, renderer.getPresentationTimeNs());

        for (int i = 0; i < 3; i++) {
            // Three 2048-byte audio chunks, at 0, 0.05 and 0.1, each followed by a video drain
            // with argument 0, feed both tracks into the muxer before release.
            encoder.encodeAudio(2048, new byte[2048], i * 0.05f);
            encoder.drainVideoEncoder(0);
        }
        encoder.release();
        assertTrue(target.length() > 0);
    }
}
