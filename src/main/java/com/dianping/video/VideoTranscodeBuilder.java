/*
 * Gathers transcoding options into one TranscodeConfig through chained setters; transcode() then
 * completes that config and passes it, with the listener, to the Transcoder singleton. It first
 * reads rotation and bitrate from the source video and supplies a default format strategy and
 * filter group. With an external audio source of any type but 2, it decodes that source to mono
 * 16-bit PCM at the video audio track's sample rate. It then encodes the PCM to AAC when the video
 * has no audio track and the source is not AAC. Temporary PCM and AAC files are deleted
 * afterwards, and a thrown exception yields false.
 */
package com.dianping.video;

import android.annotation.TargetApi;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.dianping.video.audio.AacEncoder;
import com.dianping.video.audio.AudioPcmDecoder;
import com.dianping.video.model.SectionFilterData;
import com.dianping.video.model.TranscodeConfig;
import com.dianping.video.util.CameraHelper;
import com.dianping.video.util.ExceptionReporter;
import com.dianping.video.videofilter.gpuimage.GPUImageFilter;
import com.dianping.video.videofilter.gpuimage.GPUImageFilterGroup;
import com.dianping.video.videofilter.transcoder.Transcoder;
import com.dianping.video.videofilter.transcoder.format.FormatStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
@Deprecated
public class VideoTranscodeBuilder {
    private static final String LOG_TAG = "ProcessViewFactory";

    /**
     * Shared by every setter and by transcode(), which writes derived values back into it
     * (rotation, bitrate, default strategy and filter group, PCM and AAC paths), so a second
     * transcode() call on the same builder starts from those values.
     */
    private TranscodeConfig config;
    /**
     * Handed to Transcoder as is; stays null when setListener is never called.
     */
    private Transcoder.TranscodeListener listener;

    public VideoTranscodeBuilder(String inputPath, String outputPath) {
        config = new TranscodeConfig();
        config.originVideoPath = inputPath;
        config.targetVideoPath = outputPath;
    }

    public VideoTranscodeBuilder setFilterPipeline(GPUImageFilterGroup filterGroup) {
        config.gpuImageFilterGroup = filterGroup;
        return this;
    }

    /**
     * transcode() sizes the decoded external audio from these only when endUs > 0, startUs >= 0
     * and endUs > startUs, e.g. 2,000,000 to 7,000,000 gives 5,000,000 us; otherwise the video's
     * full duration is used.
     */
    public VideoTranscodeBuilder setTrimRange(long startUs, long endUs) {
        config.startUs = startUs;
        config.endUs = endUs;
        return this;
    }

    /**
     * Setting a crop also turns cropping on; no setter here turns it back off.
     */
    public VideoTranscodeBuilder setCropRect(float cropX, float cropY, float cropWidth, float cropHeight) {
        config.cropX = cropX;
        config.cropY = cropY;
        config.cropWidth = cropWidth;
        config.cropHeight = cropHeight;
        config.cropEnabled = true;
        return this;
    }

    public VideoTranscodeBuilder setLocation(double latitude, double longitude) {
        config.latitude = latitude;
        config.longitude = longitude;
        return this;
    }

    /**
     * When no format strategy was set, transcode() passes the negation of this flag to
     * CameraHelper.createFormatStrategy.
     */
    public VideoTranscodeBuilder setMuteAudio(boolean muteAudio) {
        config.muteAudio = muteAudio;
        return this;
    }

    public VideoTranscodeBuilder setOutputFormat(FormatStrategy formatStrategy) {
        config.formatStrategy = formatStrategy;
        return this;
    }

    /**
     * 设置外部音频源
     *
     * @param audioPath 音频文件路径
     * @param audioType 音频类型
     */
    public VideoTranscodeBuilder setAudioSource(String audioPath, int audioType) {
        // hasAudioSource is what transcode() checks; the path and type are read only when it is
        // true.
        config.audioSourcePath = audioPath;
        config.audioSourceType = audioType;
        config.hasAudioSource = true;
        return this;
    }

    public VideoTranscodeBuilder setSectionFilters(ArrayList<SectionFilterData> sectionFilters) {
        config.sectionFilters = sectionFilters;
        return this;
    }

    /**
     * A zero or negative limit is ignored, keeping any earlier limit and its flag.
     */
    public VideoTranscodeBuilder setMaxDuration(long maxDurationUs) {
        if (maxDurationUs > 0) {
            config.maxDurationUs = maxDurationUs;
            config.hasMaxDuration = true;
        }
        return this;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public VideoTranscodeBuilder setFastStart(boolean fastStart) {
        config.fastStart = fastStart;
        // A limit set earlier with setMaxDuration is kept.
        if (!config.hasMaxDuration) {
            config.maxDurationUs = 0;
        }
        return this;
    }

    /**
     * The map is stored only when enabled; passing false clears the flag but leaves any map stored
     * by an earlier call in the config.
     */
    public VideoTranscodeBuilder setMetadata(boolean addMetadataMoov, HashMap<String, String> metadata) {
        config.metadataEnabled = addMetadataMoov;
        if (addMetadataMoov) {
            config.metadata = metadata;
        }
        return this;
    }

    public VideoTranscodeBuilder setSyncAudio(boolean syncAudio) {
        config.syncAudio = syncAudio;
        return this;
    }

    public VideoTranscodeBuilder setListener(Transcoder.TranscodeListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 执行转码
     *
     * @return true 成功
     */
    public boolean transcode() {
        MediaMetadataRetriever metaRetriever = null;
        try {
            // 提取媒体信息
            metaRetriever = new MediaMetadataRetriever();
            // A source that cannot be opened throws here, which the outer catch turns into a false
            // result.
            metaRetriever.setDataSource(config.originVideoPath);
            String rotationStr = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            // If the rotation key is absent, extractMetadata returns null and parseInt throws, so
            // transcode() returns false.
            config.rotation = Integer.parseInt(rotationStr);
            String bitrateStr = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            if (!TextUtils.isEmpty(bitrateStr)) {
                // A missing bitrate leaves config.bitrate at whatever it held before.
                config.bitrate = Integer.parseInt(bitrateStr);
            }

            // 设置默认输出格式
            if (config.formatStrategy == null) {
                // Only used when no strategy was set.
                config.formatStrategy = CameraHelper.createFormatStrategy(!config.muteAudio);
            }

            // 处理外部音频
            if (config.hasAudioSource) {
                // Assigned only on the decode path below, which is also the only place it is read.
                boolean audioDecodeResult;
                // 原视频是否含有音频轨道
                boolean hasAudioTrack = true;
                // Fallback rate, kept when the video has no audio track, its track has no
                // sample-rate key, or the video cannot be read.
                int sampleRate = 44100;
                // Read from the track only for logging.
                int channelCount;
                MediaExtractor extractor = new MediaExtractor();

                try {
                    extractor.setDataSource(config.originVideoPath);

                    // 读取原视频音频轨道
                    MediaFormat audioMediaFormat = null;
                    int noAudioCount = 0;
                    // noAudioCount counts the tracks before the first audio track; for tracks
                    // [video, audio] the loop breaks at i = 1 with noAudioCount = 1, not equal to
                    // the count of 2, so an audio track is found.
                    for (int i = 0; i < extractor.getTrackCount(); i++) {
                        MediaFormat mediaFormat = extractor.getTrackFormat(i);
                        if (mediaFormat.getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                            Log.d(LOG_TAG, "originVideo audioInfo: index = " + i);
                            audioMediaFormat = mediaFormat;
                            break;
                        }
                        noAudioCount++;
                    }
                    // Equality holds only when no track is audio, including a file with zero
                    // tracks, where both are 0.
                    if (extractor.getTrackCount() == noAudioCount) {
                        hasAudioTrack = false;
                    } else {
                        hasAudioTrack = true;
                    }
                    if (hasAudioTrack) {
                        if (audioMediaFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                            sampleRate = audioMediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                        }
                        if (audioMediaFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                            channelCount = audioMediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                        } else {
                            channelCount = 0;
                        }
                        Log.d(LOG_TAG, "originVideo audioInfo: sampleRate = " + sampleRate + " channelCount = " + channelCount);
                    }
                } catch (Exception e) {
                    // If the video cannot be read, hasAudioTrack stays true and the sample rate
                    // stays 44100, so decoding still goes ahead.
                    e.printStackTrace();
                } finally {
                    extractor.release();
                }

                // 音频类型不为2时，将外部音频解码为PCM
                if (config.audioSourceType != 2) {
                    // 计算音频时长
                    long audioDurationUs = 0;
                    if (config.endUs > 0 && config.startUs >= 0 && config.endUs > config.startUs) {
                        audioDurationUs = config.endUs - config.startUs;
                    } else {
                        // METADATA_KEY_DURATION is in milliseconds, so 12345 becomes 12,345,000
                        // us; a missing value makes parseLong throw, and the outer catch returns
                        // false.
                        audioDurationUs = Long.parseLong(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000;
                    }

                    // The PCM file is written next to the external audio file, named from the
                    // current time in milliseconds.
                    config.pcmPath = new File(config.audioSourcePath).getParent() + File.separator + System.currentTimeMillis() + "pcm" + ".pcm";
                    // With setSelectAudioTrack(false) the decoder reads track 0 of the audio file,
                    // and the range runs from 0 for the trim length, so the audio starts at its
                    // own beginning rather than at startUs. The output is mono 16-bit PCM at the
                    // video's audio rate, or 44100.
                    audioDecodeResult = new AudioPcmDecoder(config.audioSourcePath, config.pcmPath)
                            .setSelectAudioTrack(false)
                            .setRange(0, audioDurationUs)
                            .setBitWidth(16)
                            .setSampleRate(sampleRate)
                            .setChannelCount(1)
                            .decode();
                    Log.d(LOG_TAG, "decode audio result = " + audioDecodeResult);

                    // 如果原视频没有音频轨道，检查audioSourcePath是否是AAC格式
                    if (!hasAudioTrack) {
                        // Only the first audio track's MIME type decides; an unreadable file
                        // counts as not AAC and is encoded.
                        boolean aacAudio = false;
                        MediaExtractor extractorAac = new MediaExtractor();
                        try {
                            extractorAac.setDataSource(config.audioSourcePath);
                            for (int i = 0; i < extractorAac.getTrackCount(); ++i) {
                                MediaFormat mediaFormat = extractorAac.getTrackFormat(i);
                                String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
                                if (mime.startsWith("audio/")) {
                                    if (mime.equals(MediaFormat.MIMETYPE_AUDIO_AAC)) {
                                        aacAudio = true;
                                    }
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            extractorAac.release();
                        }

                        // An AAC source is used directly, so audioDecodeResult stays the PCM
                        // decode result.
                        if (aacAudio) {
                            config.aacPath = config.audioSourcePath;
                        } else {
                            // 将PCM编码为AAC
                            config.aacPath = new File(config.audioSourcePath).getParent() + File.separator + System.currentTimeMillis() + "aac" + ".aac";
                            // The encode result replaces the decode result, so from here on only
                            // the encoding outcome is checked.
                            audioDecodeResult = AacEncoder.encode(config.pcmPath, config.aacPath);
                            Log.d(LOG_TAG, "encode pcm to aac result = " + audioDecodeResult);
                        }
                    }

                    if (!audioDecodeResult) {
                        // Released here because this early return bypasses both the release below
                        // and the outer catch.
                        metaRetriever.release();
                        return false;
                    }
                }

                // Set for every external source, including type 2, where no decoding was done.
                config.formatStrategy.setUseOriginAudio(false);
            } else {
                config.formatStrategy.setUseOriginAudio(true);
            }

            // Released before the transcode call; the retriever is not read after this point.
            metaRetriever.release();

            // 默认滤镜链
            if (config.gpuImageFilterGroup == null) {
                // The default group holds a single GPUImageFilter, so Transcoder receives a
                // non-null group.
                config.gpuImageFilterGroup = new GPUImageFilterGroup();
                config.gpuImageFilterGroup.addFilter(new GPUImageFilter());
            }

            // 执行转码
            boolean result = Transcoder.getInstance().transcode(config, listener);

            // 清理PCM和AAC临时文件
            if (config.pcmPath != null) {
                // Cleanup runs whether or not transcoding succeeded; File.delete reports failure
                // by returning false, which is ignored.
                try {
                    new File(config.pcmPath).delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // aacPath equal to audioSourcePath means the caller's own AAC file was reused,
                // which must not be deleted; aacPath is only set on the path that also sets
                // pcmPath.
                if (config.aacPath != null && !config.aacPath.equals(config.audioSourcePath)) {
                    try {
                        new File(config.aacPath).delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            return result;
        } catch (Exception e) {
            // Errors from metadata parsing, audio preparation or the Transcoder call all end here
            // and are reported to ExceptionReporter before false is returned.
            e.printStackTrace();
            ExceptionReporter.getInstance().logException(e);
            if (metaRetriever != null) {
                try {
                    // The retriever may already have been released on the normal path, so its
                    // release is guarded by its own try.
                    metaRetriever.release();
                } catch (Exception releaseError) {
                    releaseError.printStackTrace();
                }
            }
            return false;
        }
    }
}
