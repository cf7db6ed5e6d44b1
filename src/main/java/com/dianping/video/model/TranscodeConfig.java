package com.dianping.video.model;

import com.dianping.video.videofilter.gpuimage.GPUImageFilterGroup;
import com.dianping.video.videofilter.transcoder.format.FormatStrategy;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One video job as the transcoder reads it: what ProcessVideoFactory and VideoTranscodeBuilder set, and what the
 * transcoder reports back (the source's audio tracks).
 */
public class TranscodeConfig {
    public String originVideoPath;
    public String targetVideoPath;
    public GPUImageFilterGroup gpuImageFilterGroup;
    public FormatStrategy formatStrategy;

    /** Time range in milliseconds (ProcessVideoFactory). */
    public long startTime;
    public long endTime;
    /** Time range in microseconds (VideoTranscodeBuilder). */
    public long startUs;
    public long endUs;

    public float cropTop;
    public float cropRight;
    public float cropBottom;
    public float cropLeft;
    public float cropX;
    public float cropY;
    public float cropWidth;
    public float cropHeight;
    public boolean cropEnabled;
    public double offsetX;
    public double offsetY;
    public float scaleX = 1f;
    public float scaleY = 1f;
    public int width;
    public int height;
    /** Negative: taken from the source when the job runs. */
    public int rotation = -1;
    public int bitrate;
    public double latitude;
    public double longitude;

    public boolean needProcess;
    public boolean audioEnabled = true;
    public boolean muteAudio;
    public boolean keepOriginAudio;
    public boolean replaceAudio;
    public boolean dropAudio;
    public boolean syncAudio;

    public String backgroundMusicPath;
    public int backgroundMusicLoop;
    public boolean hasBackgroundMusic;
    /** How the RGBA encoder mixes the background music: 0 adds it to the sound, 1 replaces the sound, others clear it. */
    public int musicMixMode;
    public String audioSourcePath;
    public int audioSourceType;
    public boolean hasAudioSource;
    public String pcmCacheDir;
    public String pcmPath;
    public String aacPath;

    public boolean softwareFallback;
    public boolean skipTranscode;
    public boolean useHardwareDecoder;
    public boolean fastStart;
    public boolean forceRebuild;
    public boolean retryTranscode;
    public volatile boolean cancelled;
    public boolean enableLog;

    public RenderStrategyModel renderStrategy;
    public ArrayList<ArrayList<RenderFilterInfo>> renderFilters;
    public ArrayList<SectionFilterData> sectionFilters;

    public long maxDuration;
    public boolean splitByDuration;
    public long maxDurationUs;
    public boolean hasMaxDuration;

    public boolean extraInfoEnabled;
    public HashMap<String, String> extraInfo;
    public boolean metadataEnabled;
    public HashMap<String, String> metadata;

    public boolean watermarkEnabled;
    public String watermarkText;
    public String watermarkImagePath;
    public String watermarkTextColor;
    public String watermarkFontPath;
    public String watermarkPicturePath;
    public String watermarkContent;
    public String overlayPath;
    public boolean hasOverlay;

    /** Filled by the transcoder from the source file. */
    public AudioTrackInfo audioTrackInfo = new AudioTrackInfo();

    public static class AudioTrackInfo {
        public int trackCount;
    }

    @Override
    public String toString() {
        return "TranscodeConfig{origin=" + originVideoPath + ", target=" + targetVideoPath + ", range=" + startTime + "-" + endTime
                + ", rotation=" + rotation + ", bitrate=" + bitrate + ", audioEnabled=" + audioEnabled
                + ", backgroundMusic=" + backgroundMusicPath + ", softwareFallback=" + softwareFallback + "}";
    }
}
