/*
 * Renders caller-supplied RGBA frames through SurfaceFrameRenderer onto the video encoder's input
 * surface and encodes PCM audio, which may first pass through AudioMixer. Each frame gets a filter
 * chosen by which time section it falls in. Both encoded streams go through QueuedMuxer into an
 * MP4 file. The constructor only sets up the mixer, and prepare must run before any other call.
 * After that, renderFrame with drainVideoEncoder and encodeAudio are called per frame, and release
 * finishes both streams. renderFrame never drains the video encoder itself, while encodeAudio
 * drains audio on each call.
 */
package com.dianping.video.ffmpeg;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.GLES20;
import android.os.Build;
import android.util.Log;

import com.dianping.video.model.SectionFilterData;
import com.dianping.video.model.TranscodeConfig;
import com.dianping.video.videofilter.gpuimage.FlickerFilter;
import com.dianping.video.videofilter.gpuimage.GPUImageFilter2;
import com.dianping.video.videofilter.gpuimage.PulseFilter;
import com.dianping.video.videofilter.gpuimage.ShakeFilter;
import com.dianping.video.videofilter.transcoder.engine.AudioMixer;
import com.dianping.video.videofilter.transcoder.engine.QueuedMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * 将RGBA帧经OpenGL(按时间区间叠加特效)渲染后编码为视频,同时编码音频(可混音),写入MP4文件。
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class RgbaMediaEncoder {
    private static final String TAG = "RGBARender";

    private static final int STATE_IDLE = 0;
    private static final int STATE_RUNNING = 1;
    private static final int STATE_DONE = 2;

    //input parameters
    private TranscodeConfig config;
    private MediaFormat audioInputFormat;//音频编码格式
    private MediaFormat inputFormat;//视频编码格式
    private SurfaceFrameRenderer inputSurface;//surface与opengl间的通道

    /**
     * Wraps the caller's array for the current renderFrame call only; it is reset to null once the
     * frame is swapped.
     */
    private ByteBuffer frameBuffer;
    private MediaCodec videoEncoder;
    private ByteBuffer[] videoOutputBuffers;
    /**
     * Reused by every video drain; release reads its flags to learn when end of stream has come
     * out.
     */
    private MediaCodec.BufferInfo videoBufferInfo = new MediaCodec.BufferInfo();
    /**
     * Set on the first format change; a second change, or a data buffer arriving before it,
     * throws.
     */
    private MediaFormat videoFormat;

    private MediaCodec audioEncoder;
    private ByteBuffer[] audioOutputBuffers;
    private MediaCodec.BufferInfo audioBufferInfo = new MediaCodec.BufferInfo();
    private MediaFormat audioFormat;

    /**
     * Written only through queuedMuxer; release stops it after queuedMuxer is released.
     */
    private MediaMuxer muxer;

    private QueuedMuxer queuedMuxer;

    /**
     * Stays null unless the config has background music, so encodeAudio then encodes the buffer as
     * given.
     */
    private AudioMixer audioMixer;

    /**
     * The same list object as the config's section filters; when it is null no filter is ever
     * applied.
     */
    private ArrayList<SectionFilterData> sections;//特效区间
    private SectionFilterData currentSection;//当前的视频帧的时间处于哪个特效区间

    private GPUImageFilter2 currentFilter = null;//当前的特效
    private boolean filterActive = false;//当前特效是否已加入渲染

    /**
     * Creates no codec or surface; only the mixer is built here.
     */
    public RgbaMediaEncoder(TranscodeConfig transcodeConfig, MediaFormat inputFormat, MediaFormat audioInputFormat) {
        this.config = transcodeConfig;
        this.inputFormat = inputFormat;
        this.audioInputFormat = audioInputFormat;
        sections = this.config.sectionFilters;
        initAudioMixer();
    }

    /**
     * 初始化混音工具类
     */
    private void initAudioMixer() {
        if (!config.hasBackgroundMusic) {
            return;
        }
        // musicMixMode 0 adds background music and 1 replaces the audio; any other value, for
        // example 2 or -1, clears it.
        AudioMixer.MixType mixType = null;
        if (config.musicMixMode == 0) {
            mixType = AudioMixer.MixType.ADDBGM;
        } else if (config.musicMixMode == 1) {
            mixType = AudioMixer.MixType.REPLACE;
        } else {
            mixType = AudioMixer.MixType.CLEARAUDIO;
        }
        audioMixer = new AudioMixer(config.backgroundMusicPath, mixType);
    }

    /**
     * 初始化编码器、合成器与渲染环境
     */
    public void prepare() {
        try {
            // The encoder is configured straight from inputFormat, so that format must already
            // describe the encoded output.
            videoEncoder = MediaCodec.createEncoderByType(this.inputFormat.getString(MediaFormat.KEY_MIME));
            videoEncoder.configure(this.inputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // The input surface is created after configure and before start, as MediaCodec
            // requires, and made current so later GL calls draw into it.
            inputSurface = new SurfaceFrameRenderer(videoEncoder.createInputSurface());
            inputSurface.makeCurrent();
            videoEncoder.start();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The audio encoder is created every time, whether or not music is mixed.
        initAudioEncoder();

        try {
            muxer = new MediaMuxer(config.targetVideoPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            try {
                muxer.setOrientationHint(0);
            } catch (NumberFormatException e) {
            }
            // setLocation exists only from KitKat on; coordinates outside ±90 latitude or ±180
            // longitude are left off, so a latitude of 95 writes no location.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (config.latitude <= 90 && config.latitude >= -90 && config.longitude <= 180 && config.longitude >= -180) {
                    muxer.setLocation((float) config.latitude, (float) config.longitude);
                }
            }
            // The completion callback does nothing.
            queuedMuxer = new QueuedMuxer(muxer, new QueuedMuxer.CompletionListener() {
                @Override
                public void onCompleted() {

                }
            });
            // Both track kinds are enabled, matching the two drain methods that each pass one
            // format.
            queuedMuxer.enableTracks(true, true);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        // Output buffers are read only after start and are refreshed when the encoder reports a
        // change.
        videoOutputBuffers = videoEncoder.getOutputBuffers();
        inputSurface.init(this.config);
        // The viewport follows the encoder's configured size, not the frame size passed to
        // renderFrame.
        GLES20.glViewport(0, 0, this.inputFormat.getInteger(MediaFormat.KEY_WIDTH), this.inputFormat.getInteger(MediaFormat.KEY_HEIGHT));
    }

    /**
     * 获取编码后的视频帧数据
     *
     * @param timeoutUs 等待输出的超时时间(微秒)
     * @return 0 暂无输出; 1 格式或缓冲区变化,或配置数据; 2 已写入一帧
     */
    public int drainVideoEncoder(long timeoutUs) {
        // A timeout of 0 returns at once and a negative one waits until output exists.
        int result = this.videoEncoder.dequeueOutputBuffer(videoBufferInfo, timeoutUs);
        switch (result) {
            case MediaCodec.INFO_TRY_AGAIN_LATER:
                return 0;
            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                // The format has to reach the muxer before any sample, so it is recorded once and
                // handed on for the video track.
                if (videoFormat != null) {
                    throw new RuntimeException("Video output format changed twice.");
                }
                videoFormat = videoEncoder.getOutputFormat();
                queuedMuxer.setOutputFormat(QueuedMuxer.SampleType.VIDEO, videoFormat);
                return 1;
            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                videoOutputBuffers = this.videoEncoder.getOutputBuffers();
                return 1;
            default:
                if (videoFormat == null) {
                    throw new RuntimeException("Could not determine actual output format.");
                }

                // The end-of-stream buffer is cut to zero size and time, but its flags stay so
                // release can see them; the empty sample is still passed to the muxer.
                if ((videoBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    videoBufferInfo.set(0, 0, 0, videoBufferInfo.flags);
                    Log.d(TAG, " video track encode end");
                }
                // Codec configuration data is released without being written as a sample.
                if ((videoBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    videoEncoder.releaseOutputBuffer(result, false);
                    return 1;
                }

                Log.d(TAG, "mBufferInfo offset is " + videoBufferInfo.offset + " size is " + videoBufferInfo.size + "  flags is " + videoBufferInfo.flags + " presentationTimeUs is " + videoBufferInfo.presentationTimeUs);
                // result is the output buffer index and picks the buffer from the cached array.
                queuedMuxer.writeSampleData(QueuedMuxer.SampleType.VIDEO, videoOutputBuffers[result], videoBufferInfo);
                videoEncoder.releaseOutputBuffer(result, false);
                return 2;
        }
    }

    public void release() {
        if (videoEncoder != null) {
            // No frame may be rendered after this; the encoder then drains what it still holds.
            videoEncoder.signalEndOfInputStream();
            // An encoder that was given no frame may never answer with end of stream, so the wait
            // ends once no output comes for 100 ms.
            while ((videoBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0
                    && drainVideoEncoder(100000) != 0) {
            }
            // Stop and release come only after draining, so the last frames reach the muxer first.
            videoEncoder.stop();
            videoEncoder.release();
        }

        if (audioEncoder != null) {
            int eosInputIndex;
            // With a zero timeout no input buffer may be free, so output is drained to free one
            // before the empty end-of-stream buffer is queued.
            while ((eosInputIndex = audioEncoder.dequeueInputBuffer(0)) < 0) {
                drainAudioEncoder(0);
            }
            audioEncoder.queueInputBuffer(eosInputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            // Each call here waits without limit, so this loop ends only once the encoder emits
            // end of stream.
            while ((audioBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0) {
                drainAudioEncoder(-1);
            }
            audioEncoder.stop();
            audioEncoder.release();
        }

        // The surface goes after both encoders are finished, and the muxers last, so every sample
        // is written before the file is stopped.
        if (inputSurface != null) {
            inputSurface.release();
        }

        if (queuedMuxer != null) {
            queuedMuxer.release();
        }

        if (muxer != null) {
            muxer.stop();
        }

        if (audioMixer != null) {
            audioMixer.release();
        }
    }

    /**
     * 同步渲染,对各个画面执行各种滤镜运算
     *
     * @param width
     * @param height
     * @param buffer
     * @param ms     当前视频帧时间戳(毫秒)
     */
    public void renderFrame(int width, int height, byte[] buffer, long ms) {
        // The array is wrapped, not copied, so the caller must leave it unchanged until this call
        // returns.
        this.frameBuffer = ByteBuffer.wrap(buffer);
        inputSurface.makeCurrent();
        inputSurface.setFrameBuffer(this.frameBuffer);
        inputSurface.setFrameSize(width, height);

        // For example, 40 ms becomes 40000 µs for the progress value and the section lookup.
        long us = ms * 1000;//ms->us
        updateProgress(us);
        // The filter for this time is set before drawing so its parameters apply to this frame.
        applySectionFilter(us);

        inputSurface.drawFrame();

        // The surface takes nanoseconds: 40 ms becomes 40000000 ns.
        inputSurface.setPresentationTime(ms * 1000000);
        // Swapping hands the frame to the encoder; its output must still be fetched with
        // drainVideoEncoder.
        inputSurface.swapBuffers();
        // clear only resets position and limit; the caller's array is left as it is.
        this.frameBuffer.clear();
        this.frameBuffer = null;
    }

    /**
     * 开始添加音频帧数据,并执行混音
     *
     * @param bufferSize
     * @param buffer
     * @param us         当前音频帧的时间戳(秒)
     */
    public void encodeAudio(int bufferSize, byte[] buffer, float us) {
        ByteBuffer[] inputBuffers;
        int inputBufferIndex;
        // The mixer gets the buffer before the encoder does.
        if (audioMixer != null) {
            audioMixer.mix(buffer, bufferSize);
        }

        // A null buffer or a missing audio encoder skips encoding entirely.
        if (buffer != null && audioEncoder != null) {
            // This call does not wait. If no input buffer is free, output is drained and the
            // request repeated until one is.
            inputBufferIndex = audioEncoder.dequeueInputBuffer(0);
            while (inputBufferIndex < 0) {
                drainAudioEncoder(0);
                inputBufferIndex = audioEncoder.dequeueInputBuffer(0);
            }
            if (inputBufferIndex >= 0) {
                inputBuffers = audioEncoder.getInputBuffers();
                ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                inputBuffer.clear();
                // put copies the whole array, so its length must fit the input buffer; bufferSize
                // is the byte count the encoder is told to read.
                inputBuffer.put(buffer);
                // The time in seconds becomes microseconds: 1.5 gives 1500000.
                audioEncoder.queueInputBuffer(inputBufferIndex, 0, bufferSize, (long) (us * 1000000), 0);
            }
            // One non-waiting drain per call keeps output moving without blocking the caller.
            drainAudioEncoder(0);
        }
    }


    private void initAudioEncoder() {
        // The input format is used as the encoder configuration as it stands, so it must describe
        // the target encoding.
        MediaFormat encodeAudioFormat = audioInputFormat;
        try {
            audioEncoder = MediaCodec.createEncoderByType(encodeAudioFormat.getString(MediaFormat.KEY_MIME));
        } catch (IOException e) {
            e.printStackTrace();
        }
        audioEncoder.configure(encodeAudioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        audioEncoder.start();
        audioOutputBuffers = audioEncoder.getOutputBuffers();
        // Replaces the instance created with the field, giving a fresh one each time prepare runs.
        audioBufferInfo = new MediaCodec.BufferInfo();
    }

    /**
     * @param timeoutUs 等待输出的超时时间(微秒)
     * @return 0 暂无输出; 1 格式或缓冲区变化,或配置数据; 2 已写入一帧
     */
    private int drainAudioEncoder(long timeoutUs) {
        // Same handling as the video drain, but format and samples go to the audio track.
        int result = audioEncoder.dequeueOutputBuffer(audioBufferInfo, timeoutUs);
        switch (result) {
            case MediaCodec.INFO_TRY_AGAIN_LATER:
                return 0;
            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                if (audioFormat != null) {
                    throw new RuntimeException("Audio output format changed twice.");
                }
                audioFormat = audioEncoder.getOutputFormat();
                queuedMuxer.setOutputFormat(QueuedMuxer.SampleType.AUDIO, audioFormat);
                return 1;
            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                audioOutputBuffers = audioEncoder.getOutputBuffers();
                return 1;
            default:
                if (audioFormat == null) {
                    throw new RuntimeException("Could not determine actual output format.");
                }

                // Zero size keeps the end marker out of the data while its flag stays for release
                // to read.
                if ((audioBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    audioBufferInfo.set(0, 0, 0, audioBufferInfo.flags);
                    Log.d(TAG, " Audio track encode end");
                }
                if ((audioBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    audioEncoder.releaseOutputBuffer(result, false);
                    return 1;
                }

                Log.d(TAG, "Audio mBufferInfo offset is " + audioBufferInfo.offset + " size is " + audioBufferInfo.size + "  flags is " + audioBufferInfo.flags + " presentationTimeUs is " + audioBufferInfo.presentationTimeUs);
                queuedMuxer.writeSampleData(QueuedMuxer.SampleType.AUDIO, audioOutputBuffers[result], audioBufferInfo);
                audioEncoder.releaseOutputBuffer(result, false);
                return 2;
        }

    }

    //前2秒进度为1,2~2.5秒线性降到0,之后为0
    private void updateProgress(long us) {
        // For 2250 ms the value is (2500 − 2250) / 500 = 0.5. At 2000 ms it is 1.0 and at 2499 ms
        // it is 0.002, so the clamps keep it within 0 to 1.
        long ms = us / 1000;
        if (ms < 2000) {
            inputSurface.setProgress(1.0f);
        } else if (ms >= 2000 && ms < 2500) {
            float value = ((2500 - ms) * 1.0f / 500);
            value = value > 1.0f ? 1.0f : value;
            value = value < 0.0f ? 0.0f : value;
            inputSurface.setProgress(value);
        } else {
            inputSurface.setProgress(0.0f);
        }
    }

    private SectionFilterData findSection(long ms, ArrayList<SectionFilterData> sections_) {
        // Sections are scanned in list order and the first whose half-open range [startMs, endMs)
        // holds ms wins, so overlaps go to the earlier entry; an empty list or no match returns
        // null.
        for (int i = 0; i < sections_.size(); i++) {
            if (sections_.get(i).startMs <= ms && ms < sections_.get(i).endMs) {
                return sections_.get(i);
            }
        }
        return null;
    }

    /**
     * 对各个不同时间段的特效执行合适的运算
     *
     * @param us 当前视频帧时间戳(微秒)
     */
    private void applySectionFilter(long us) {
        if (sections == null) {
            return;
        }
        // A lookup happens only when no section is cached. The section stays cached until a frame
        // reaches its end, so every frame between sections searches again.
        if (currentSection == null) {
            // The lookup is in milliseconds with the microseconds cut off, so 1999999 µs counts as
            // 1999 ms.
            currentSection = findSection(us / 1000, sections);
        }
        if (currentSection == null) {
            return;
        }
        // A freshly found section always matches here; the check matters for a cached one.
        if (us >= currentSection.startMs * 1000 && us < currentSection.endMs * 1000) {
            //处于特效期间
            if (!filterActive) {
                // Types 1, 2 and 3 pick pulse, shake and flicker; any other value leaves
                // currentFilter null, so no parameter branch below runs.
                int type = currentSection.getFilterType();
                if (type == 1) {
                    currentFilter = new PulseFilter();
                } else if (type == 2) {
                    currentFilter = new ShakeFilter();
                } else if (type == 3) {
                    currentFilter = new FlickerFilter();
                } else {
                    currentFilter = null;
                }
                inputSurface.addFilter(-1, currentFilter);
                // Set once per section so the filter is added only on the section's first frame.
                filterActive = true;
                Log.d(TAG, " filter start us=" + us);
            }
            // Milliseconds since the section began; every effect timing below is measured from it.
            long diff = us / 1000 - currentSection.startMs;

            if (currentFilter instanceof PulseFilter) {
                //0.5sec 一次脉冲;
                long pulseInterval = 1 * 1000;
                long pulseIntervalShort = (long) (pulseInterval * 0.5);
                // Each second is folded into two 500 ms halves, then doubled to 0–999, so the
                // scale grows only past 600, that is after 300 ms of each half. For diff 1350:
                // 350, doubled to 700, scale 1 + 700 × 0.15 / 1000 = 1.105.
                long pulseIntervalDiff = diff % pulseInterval;
                if (pulseIntervalDiff >= pulseIntervalShort) {
                    pulseIntervalDiff -= pulseIntervalShort;
                }
                pulseIntervalDiff /= 0.5;
                float delta = 1.0f;
                if (pulseIntervalDiff > (0.60f)*pulseInterval) {
                    delta = (float) (pulseIntervalDiff * 0.15 / pulseInterval + 1);
                }
                ((PulseFilter) currentFilter).setScale(delta);
            } else if (currentFilter instanceof ShakeFilter) {
                //每秒内所处的位置
                long cycle = diff % 1000;
                // Within each second, 1 to 640 ms zooms from just above 1 up to 1.736 with
                // brightness 0.195. At 0 ms the scale is 1 with brightness 0.2, and past 640 ms
                // the scale is 1 with brightness 0. For 320 ms: 1 + 320 × 1.15 / 1000 = 1.368.
                float bright = 0.0f;
                float shadow = 0.2f;
                float delta = 1.0f;
                //一次缩放的时间
                float zoomTime = 0.64f * 1000;
                if (cycle > 0 && cycle <= zoomTime)  {
                    delta = (float) (1 + cycle * 1.15 / 1000);
                    shadow = (float) Math.max(0.0f, 0.195f);
                } else {
                    delta = 1.0f;
                    shadow = 0.2f;

                }
                if (cycle > zoomTime) {
                    bright = 0.0f;
                } else {
                    bright = shadow;
                }
                ((ShakeFilter) currentFilter).setBrightness(bright);
                ((ShakeFilter) currentFilter).setScale(delta);
            } else if (currentFilter instanceof FlickerFilter) {
                long flickerTime = 1 * 1000;
                // Flicker is on once for 500–599 ms after the section starts. From 2000 ms on, in
                // each even second it is on for the first 100 ms and again for 151–250 ms. For
                // diff 2180, second 2 is even and td is 180, so it is on; diff 3100 lies in odd
                // second 3, so it is off.
                if (diff >= 0.5 * flickerTime && diff < 0.60 * flickerTime) {
                    ((FlickerFilter) currentFilter).setOffset(0.03f, 0.03f);
                    ((FlickerFilter) currentFilter).setIntensity(0.004f);
                } else {
                    int seconds = (int)Math.floor(diff / 1000);
                    if ( seconds % 2 == 0 && diff >= 2000) {
                        long td = (diff - seconds * 1000);
                        if (td >= 0 && td < 0.1 * flickerTime
                               || td > 0.15 * flickerTime && td <= 0.25 * flickerTime  ) {
                            ((FlickerFilter) currentFilter).setOffset(0.03f, 0.03f);
                            ((FlickerFilter) currentFilter).setIntensity(0.004f);
                        }else {
                            ((FlickerFilter) currentFilter).setOffset(0.0f, 0.0f);
                            ((FlickerFilter) currentFilter).setIntensity(0.0f);
                        }
                    } else {
                        ((FlickerFilter) currentFilter).setOffset(0.0f, 0.0f);
                        ((FlickerFilter) currentFilter).setIntensity(0.0f);
                    }
                }

            }


        } else if (us >= currentSection.endMs * 1000) {
            // The filter is removed once a frame reaches the section end. Clearing the cache
            // makes this same frame search for the following section.
            inputSurface.removeFilter(currentFilter);
            filterActive = false;
            currentSection = null;
            Log.d(TAG, " filter end us=" + us);
            // This call recurses at most once, since findSection returns only a section whose end
            // lies past this time, so the end branch cannot be reached again.
            applySectionFilter(us);
            return;
        }
        Log.d(TAG, " us=" + us);
    }

}
