package com.dianping.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import com.dianping.util.CacheKeyUtils;
import com.dianping.video.monitor.TaskState;
import com.dianping.video.monitor.reporter.MonitorReporter;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableMap;
import com.meituan.android.grocery.gms.business.videocompress.VideoConvertModule;
import com.meituan.android.mrn.engine.MRNLauncher;
import com.meituan.grocery.logistics.initializer.XmsInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** E-22, E-23, E-24: the video jobs; the camera's recording, the codecs and the media files' facts come from Robolectric's shadows. */
@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {

    /** A recorded video file (its bytes), with what the platform's retriever and player read from it. */
    private static File video(String name, int durationMs) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), ("mp4 " + name).getBytes());
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_BITRATE, "2000000");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "" + durationMs);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        return file;
    }

    // E-22 from its React Native module: the compressed video is written under the module's folder and handed back.
    @Test
    public void compressFromTheRnModule() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        XmsInitializer.init(app);
        MRNLauncher launcher = MRNLauncher.getLauncher();
        launcher.getModuleRegistry().registerModule(new VideoConvertModule(launcher.getReactContext()));
        File source = video("clip.mp4", 12000);
        Map<String, Object> args = new HashMap<>();
        args.put("videoUrl", source.getPath());
        args.put("levelType", "3");
        args.put("duration", 15000.0);
        CountDownLatch settled = new CountDownLatch(1);
        Object[] result = new Object[1];
        launcher.getModuleRegistry().invoke("VideoConvertModule", "compress", args, new PromiseImpl(v -> {
            result[0] = v[0];
            settled.countDown();
        }, v -> settled.countDown()));
        assertTrue(settled.await(60, TimeUnit.SECONDS));
        ReadableMap answer = (ReadableMap) result[0];
        File compressed = new File(answer.getString("localVideoPath"));
        assertTrue(compressed.getPath().endsWith("mall-grocery-android-movies/" + answer.getString("fileName")));
        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(compressed.toPath()));
        assertFalse(MonitorReporter.getInstance().getReports().isEmpty());
    }

    // E-22 with background music, which E-24 decodes: stereo 22.05 kHz music becomes mono PCM at the video's 44.1 kHz,
    // kept in the cache per music file and rate; progress ends at 1.
    @Test
    public void backgroundMusicIsDecodedToPcm() throws Exception {
        File source = video("walk.mp4", 4000);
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
        float[] progress = {-1};
        TaskState state = new ProcessVideoFactory(source.getPath(), target.getPath())
                .setBackgroundMusic(music.getPath(), 0).setProgressCallback(p -> progress[0] = p).processVideo();

        assertEquals(TaskState.VIDEO_PROCESS_SUCESS, state);
        assertEquals(1f, progress[0], 0.001f);
        File pcm = new File(source.getParent(), CacheKeyUtils.getKey(music.getPath()) + "/44100/pcm.pcm");
        ByteBuffer samples = ByteBuffer.wrap(Files.readAllBytes(pcm.toPath()));
        assertEquals(400, samples.capacity()); // 100 stereo frames -> 100 mono -> 200 at twice the rate, 2 bytes each
        while (samples.hasRemaining()) {
            assertEquals(2000, samples.getShort());
        }
        assertTrue(target.length() > 0);
    }

    // E-23: the older builder runs the same transcoder on the same config fields (G-27).
    @Test
    public void olderBuilderTranscodes() throws Exception {
        File source = video("old.mp4", 3000);
        File target = new File(source.getParent(), "old-out.mp4");
        assertTrue(new VideoTranscodeBuilder(source.getPath(), target.getPath()).setMuteAudio(true).transcode());
        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(target.toPath()));
    }
}
