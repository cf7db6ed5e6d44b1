/*
 * Decodes one track of an audio or media file into a raw PCM file with MediaExtractor and
 * MediaCodec. Chained setters fix the target sample rate, channel count, bit width, time range and
 * listener. decode() opens the file, picks the track and configures a decoder, then runDecodeLoop
 * feeds samples, drains decoded buffers, converts their sample width and channel layout, writes
 * them, and releases the codec and extractor. When the decoder's rate differs from the target, the
 * finished file is resampled in place. A target rate or channel count left at zero or below takes
 * the decoder's value.
 */
package com.dianping.video.audio;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import com.dianping.util.exception.ExceptionUtils;
import com.dianping.video.audio.manager.AudioPlatformConfig;
import com.dianping.video.util.AudioUtils;
import com.dianping.video.util.ByteUtils;
import com.dianping.video.util.ExceptionReporter;
import com.dianping.video.util.FileUtils;
import com.sankuai.common.utils.CloseableUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class AudioPcmDecoder {
    private static final String LOG_TAG = "AudioDecodeFactory";
    private String inputPath;
    private String outputPath;
    /**
     * Target rate in Hz; zero or less is replaced by the decoder's output rate when the loop ends,
     * which then skips resampling.
     */
    private int sampleRate;
    /**
     * Target channel count; zero or less is replaced by the decoder's count at the first written
     * buffer.
     */
    private int channelCount;
    /**
     * When true, decode() uses the first audio track and decodes to its full duration; when false
     * it uses track 0 and keeps endUs unless it exceeds that track's duration.
     */
    private boolean selectAudioTrack;
    /**
     * Read in bits: every use divides it by 8, so setBitWidth(16) means 2 bytes per sample.
     */
    private int bitWidth = 2;
    /**
     * Range in microseconds, compared against sample timestamps from the extractor.
     */
    private long startUs;
    private long endUs;
    private DecodeListener progressListener;

    /**
     * Receives progress in [0, 1], starting with 0 and ending with 1 when the decode loop
     * finishes, and a text message for each error.
     */
    public interface DecodeListener {
        void onProgress(float progress);

        void onError(String message);
    }

    public AudioPcmDecoder(String inputPath, String outputPath) {
        this.inputPath = inputPath;
        this.outputPath = outputPath;
    }

    public AudioPcmDecoder setSelectAudioTrack(boolean selectAudioTrack) {
        this.selectAudioTrack = selectAudioTrack;
        return this;
    }

    public AudioPcmDecoder setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
        return this;
    }

    public AudioPcmDecoder setChannelCount(int channelCount) {
        this.channelCount = channelCount;
        return this;
    }

    public AudioPcmDecoder setBitWidth(int bitWidth) {
        this.bitWidth = bitWidth;
        return this;
    }

    public AudioPcmDecoder setRange(long startUs, long endUs) {
        this.startUs = startUs;
        this.endUs = endUs;
        return this;
    }

    public AudioPcmDecoder setProgressListener(DecodeListener listener) {
        this.progressListener = listener;
        return this;
    }

    /**
     * Returns false only when setup fails (unreadable file, bad track, non-audio MIME type, or no
     * decoder); once the decoder is configured it returns true, whatever happens inside the loop.
     */
    public boolean decode() {
        MediaExtractor extractor = new MediaExtractor();
        // endTime starts from endUs and may be cut to the track's duration below.
        long endTime = this.endUs;
        if (this.progressListener != null) {
            this.progressListener.onProgress(0.0f);
        }

        try {
            extractor.setDataSource(this.inputPath);
        } catch (Exception e) {
            e.printStackTrace();
            extractor.release();
            if (this.progressListener != null) {
                this.progressListener.onError(ExceptionUtils.describe(e));
            }
            return false;
        }

        // Track 0 is used when no audio track is searched for, or none is found.
        int trackIndex = 0;
        if (this.selectAudioTrack) {
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat mediaFormat = extractor.getTrackFormat(i);
                // The literal "mime" is the same key as MediaFormat.KEY_MIME; a track without it
                // is skipped.
                String trackMime = mediaFormat.containsKey("mime") ? mediaFormat.getString("mime") : "";
                if (!ByteUtils.isEmpty(trackMime) && trackMime.startsWith("audio/")) {
                    trackIndex = i;
                    break;
                }
            }
        }

        MediaFormat mediaFormat;
        int sampleRate;
        int channelCount;
        long duration;
        String mime;
        try {
            // getTrackFormat throws for an index beyond the track count, for example on a file
            // with no tracks, which returns false here.
            mediaFormat = extractor.getTrackFormat(trackIndex);
            // Missing keys fall back to 44100 Hz, one channel, zero duration and an empty type; an
            // empty type fails the audio check below.
            sampleRate = mediaFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE) ? mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE) : 44100;
            channelCount = mediaFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT) ? mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT) : 1;
            duration = mediaFormat.containsKey(MediaFormat.KEY_DURATION) ? mediaFormat.getLong(MediaFormat.KEY_DURATION) : 0;
            mime = mediaFormat.containsKey(MediaFormat.KEY_MIME) ? mediaFormat.getString(MediaFormat.KEY_MIME) : "";
        } catch (Exception e) {
            e.printStackTrace();
            ExceptionReporter.getInstance().logException(e);
            if (this.progressListener != null) {
                this.progressListener.onError(ExceptionUtils.describe(e));
            }
            return false;
        }
        // E.g. endUs 10,000,000 on an 8,000,000 us track gives endTime 8,000,000. A track without
        // a duration key gives duration 0, so any positive endUs becomes 0 and the loop stops at
        // the first sample time above 0.
        if (this.selectAudioTrack || this.endUs > duration) {
            endTime = duration;
        }
        Log.d(LOG_TAG, "Track info: mime:" + mime + " 采样率sampleRate:" + sampleRate + " channels:" + channelCount + " duration:" + duration);
        if (ByteUtils.isEmpty(mime) || !mime.startsWith("audio/")) {
            if (this.progressListener != null) {
                this.progressListener.onError("!mime.startsWith(\"audio/\"),mime = " + mime);
            }
            return false;
        }
        // This type is rewritten in both the local string and the format, so the decoder lookup
        // and configure both use the MPEG audio type.
        if (mime.equals("audio/ffmpeg")) {
            mime = MediaFormat.MIMETYPE_AUDIO_MPEG;
            mediaFormat.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_MPEG);
        }
        MediaCodec decoder = null;
        try {
            decoder = MediaCodec.createDecoderByType(mime);
            // Configured with no surface, crypto or flags, so decoded data is read from the
            // codec's output buffers.
            decoder.configure(mediaFormat, null, null, 0);
        } catch (Exception e) {
            e.printStackTrace();
            if (decoder != null) {
                decoder.release();
            }
            extractor.release();
            ExceptionReporter.getInstance().logException(e);
            if (this.progressListener != null) {
                this.progressListener.onError(ExceptionUtils.describe(e));
            }
            return false;
        }
        runDecodeLoop(extractor, decoder, this.outputPath, sampleRate, channelCount, this.startUs, endTime, trackIndex);
        return true;
    }

    /**
     * Releases the extractor and codec at the end. Each pass feeds at most one input sample and
     * drains at most one output buffer, each with a 100 us timeout, until the end-of-stream flag
     * comes out, endUs is passed, or an IllegalStateException occurs.
     */
    private void runDecodeLoop(MediaExtractor mediaExtractor, MediaCodec mediaCodec, String pcmPath, int sampleRate, int channelCount, long startUs, long endUs, int trackIndex) {
        long timeLast = System.currentTimeMillis();
        MediaFormat outputFormat = null;
        try {
            outputFormat = mediaCodec.getOutputFormat();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // 每个采样的字节数
        int byteNumber = outputFormat != null ? ((outputFormat.containsKey("bit-width") ? outputFormat.getInteger("bit-width") : 0) / 8) : 0;

        // The codec is started before its buffer arrays are fetched, since they are only available
        // after start.
        mediaCodec.start();
        ByteBuffer[] codecInputBuffers = mediaCodec.getInputBuffers();
        ByteBuffer[] codecOutputBuffers = mediaCodec.getOutputBuffers();
        // Selecting the track is what makes readSampleData return its samples.
        mediaExtractor.selectTrack(trackIndex);

        MediaCodec.BufferInfo outInfo = new MediaCodec.BufferInfo();
        // If no stream is returned, the loop still decodes but writes nothing.
        BufferedOutputStream outputStream = FileUtils.createOutputStream(pcmPath);
        boolean inputEndOfStream = false;

        long presentationTimeUs = 0L;
        boolean outputEndOfStream = false;
        while (!outputEndOfStream) {
            long timeNow = System.currentTimeMillis();
            if (timeNow - timeLast <= 1000) {
                timeNow = timeLast;
            }
            timeLast = timeNow;
            try {
                // No input is requested after end of stream, so only draining continues.
                int inIndex = inputEndOfStream ? -1 : mediaCodec.dequeueInputBuffer(100);
                if (inIndex >= 0) {
                    ByteBuffer inBuffer = codecInputBuffers[inIndex];
                    int sampleSize = mediaExtractor.readSampleData(inBuffer, 0);
                    // A negative size means the extractor has no more samples.
                    if (sampleSize < 0) {
                        sampleSize = 0;
                        inputEndOfStream = true;
                    } else {
                        presentationTimeUs = mediaExtractor.getSampleTime();
                    }

                    // The last buffer is queued empty with the end-of-stream flag and carries
                    // the previous sample's time.
                    int flags = inputEndOfStream ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0;
                    mediaCodec.queueInputBuffer(inIndex, 0, sampleSize, presentationTimeUs, flags);
                    if (!inputEndOfStream) {
                        mediaExtractor.advance();
                    }
                }

                int outIndex = mediaCodec.dequeueOutputBuffer(outInfo, 100);
                if (outIndex < 0) {
                    switch (outIndex) {
                        // The cached array must be refreshed, or later indexes would point at old
                        // buffers.
                        case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                            codecOutputBuffers = mediaCodec.getOutputBuffers();
                            Log.d(LOG_TAG, "MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED[AudioDecoder]output buffers have changed.");
                            continue;
                        // Updates the local rate, channel count and byte width used for converting
                        // later buffers and for the resampling check after the loop.
                        case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                            MediaFormat newFormat = mediaCodec.getOutputFormat();
                            if (newFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                                sampleRate = newFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                            }
                            if (newFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                                channelCount = newFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                            }
                            byteNumber = (newFormat.containsKey("bit-width") ? newFormat.getInteger("bit-width") : 0) / 8;
                            Log.d(LOG_TAG, "MediaCodec.INFO_OUTPUT_FORMAT_CHANGED [AudioDecoder]output format has changed to " + mediaCodec.getOutputFormat());
                            Log.d(LOG_TAG, "sampleRate:" + sampleRate + "    channelCount:" + channelCount + "   byteNumber:" + byteNumber);
                            continue;
                        // Includes the try-again-later result when nothing was ready within 100
                        // us.
                        default:
                            Log.d(LOG_TAG, "error [AudioDecoder] dequeueOutputBuffer returned " + outIndex);
                            continue;
                    }
                }

                // The data is copied out before the buffer is released back to the codec, which
                // may reuse it right after.
                ByteBuffer outBuffer = codecOutputBuffers[outIndex];
                byte[] buffer = new byte[outInfo.size];
                outBuffer.get(buffer);
                ((Buffer) outBuffer).clear();
                mediaCodec.releaseOutputBuffer(outIndex, false);
                // The loop ends after this pass, once this last buffer is handled.
                if ((outInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    outputEndOfStream = true;
                }
                if (buffer.length > 0 && outputStream != null) {
                    // The time compared is that of the last sample queued, not the output buffer's
                    // own, so trimming follows input progress; skipped buffers also skip the end
                    // check and progress report.
                    if (presentationTimeUs < startUs) {
                        continue;
                    }
                    // E.g. an 8-bit source with a 16-bit target turns each sample into two bytes.
                    byte[] bytes = convertBitWidth(byteNumber, this.bitWidth / 8, buffer);
                    // With no target channel count set, the first written buffer fixes it to the
                    // decoder's count, so later channel conversions pass data through unless the
                    // decoder's count changes.
                    if (this.channelCount <= 0) {
                        this.channelCount = channelCount;
                    }
                    byte[] pcmData = convertPcm(channelCount, this.channelCount, this.bitWidth / 8, bytes);
                    try {
                        outputStream.write(pcmData);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // The buffer that crosses endUs is still written, e.g. with endUs 5,000,000 a
                // buffer after a sample at 5,023,000 is kept and then the loop stops.
                if (presentationTimeUs > endUs) {
                    break;
                }
                if (this.progressListener != null) {
                    // E.g. startUs 0, endUs 4,000,000 and time 1,000,000 give 0.25; values outside
                    // [0, 1] are clamped.
                    float progress = 1.0F * (presentationTimeUs - startUs) / (endUs - startUs);
                    if (progress < 0.0F) {
                        progress = 0.0F;
                    } else if (progress > 1.0F) {
                        progress = 1.0F;
                    }
                    this.progressListener.onProgress(progress);
                }
            } catch (Exception ex) {
                // An exception in one iteration is reported, and the loop goes on with the next
                // buffer, unless the codec is in an illegal state.
                ex.printStackTrace();
                ExceptionReporter.getInstance().logException(ex);
                if (this.progressListener != null) {
                    this.progressListener.onError(ExceptionUtils.describe(ex));
                }
                if (ex instanceof IllegalStateException) {
                    break;
                }
            }
        }

        // Closed before resampling, which reads this file back.
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        // E.g. decoder output at 48000 with a target of 44100 resamples the file; an unset target
        // adopts 48000 and skips it.
        if (this.sampleRate <= 0) {
            this.sampleRate = sampleRate;
        }
        if (sampleRate != this.sampleRate) {
            resampleFile(sampleRate, pcmPath);
        }
        // stop() can throw if the codec is already in an error state; it is caught so release
        // still runs.
        if (mediaCodec != null) {
            try {
                mediaCodec.stop();
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }
            mediaCodec.release();
        }
        if (mediaExtractor != null) {
            mediaExtractor.release();
        }
        // Reported even when the loop ended early on an error.
        if (this.progressListener != null) {
            this.progressListener.onProgress(1.0F);
        }
    }

    /**
     * Writes the converted audio to a sibling file with "new" appended, then moves it over the
     * original. The converter gets both streams, the source and target rates and the same byte
     * width on both sides; nothing else is called on it. An IOException before the move leaves the
     * original file as it was.
     */
    private void resampleFile(int sourceSampleRate, String pcmPath) {
        String newPcmPath = pcmPath + "new";
        FileInputStream pcmInputStream = null;
        FileOutputStream pcmOutputStream = null;
        try {
            pcmInputStream = new FileInputStream(new File(pcmPath));
            pcmOutputStream = new FileOutputStream(new File(newPcmPath));
            new AudioStreamConverter(pcmInputStream, pcmOutputStream,
                    sourceSampleRate, this.sampleRate,
                    this.bitWidth / 8, this.bitWidth / 8,
                    1, 2147483647, 0.0d, 0, true);
            // Closed explicitly before the move so the new file is complete; the finally block
            // closes them again quietly on failure.
            pcmInputStream.close();
            pcmOutputStream.close();
            FileUtils.moveFile(newPcmPath, pcmPath);
        } catch (IOException e) {
            e.printStackTrace();
            ExceptionReporter.getInstance().logException(e);
        } finally {
            CloseableUtils.closeQuietly(pcmInputStream);
            CloseableUtils.closeQuietly(pcmOutputStream);
        }
    }

    /**
     * Only 1-to-2 and 2-to-1 bytes per sample are converted; equal widths and any other pair
     * return the input array itself.
     */
    private byte[] convertBitWidth(int sourceByteNumber, int targetByteNumber, byte[] data) {
        if (sourceByteNumber == targetByteNumber) {
            return data;
        }
        byte[] sampleBytes = null;
        int length = data.length;
        switch (sourceByteNumber) {
            case 1:
                switch (targetByteNumber) {
                    case 2:
                        short sample;
                        // Each signed byte is scaled by 256 into a big-endian short, e.g. 64
                        // becomes 16384, bytes 0x40 0x00; AudioPlatformConfig.useAudioUtils only
                        // picks which helper packs it.
                        byte[] widened = new byte[(length * 2)];
                        for (int index = 0; index < length; index++) {
                            sampleBytes = new byte[2];
                            if (AudioPlatformConfig.useAudioUtils) {
                                sample = (short) (data[index] * 256);
                                AudioUtils.getBytes(sample, AudioByteOrder.bigEndian, sampleBytes);
                            } else {
                                sample = (short) (data[index] * 256);
                                sampleBytes = ByteUtils.shortToBytes(sample, AudioByteOrder.bigEndian);
                            }

                            widened[index * 2] = sampleBytes[0];
                            widened[(index * 2) + 1] = sampleBytes[1];
                        }
                        return widened;
                    default:
                        return data;
                }
            case 2:
                switch (targetByteNumber) {
                    case 1:
                        // Each big-endian pair is read as a short and divided by 256, truncating
                        // toward zero, e.g. 0x12 0x34 is 4660 and becomes 18; an odd trailing byte
                        // is dropped.
                        byte[] narrowed = new byte[(length / 2)];
                        for (int index = 0; index < length / 2; index++) {
                            if (AudioPlatformConfig.useAudioUtils) {
                                narrowed[index] = (byte) (AudioUtils.getShort(data[index * 2], data[(index * 2) + 1], AudioByteOrder.bigEndian) / 256);
                            } else {
                                narrowed[index] = (byte) (ByteUtils.bytesToShort(data[index * 2], data[(index * 2) + 1], AudioByteOrder.bigEndian) / 256);
                            }
                        }
                        return narrowed;
                    default:
                        return data;

                }
        }
        return data;
    }

    /**
     * Handles only mono to stereo and stereo to mono at 1 or 2 bytes per sample; equal counts and
     * any other case return the input array unchanged.
     */
    private static byte[] convertPcm(int channelCount, int targetChannelCount, int bytesPerSample, byte[] data) {
        if (channelCount == targetChannelCount) {
            return data;
        }
        switch (bytesPerSample) {
            case 1:
            case 2:
                byte[] converted = null;
                int length = data.length;
                switch (channelCount) {
                    case 1:
                        if (targetChannelCount != 2) {
                            break;
                        }
                        // Mono to stereo copies each sample into both channels, e.g. 16-bit [a, b]
                        // becomes [a, b, a, b].
                        converted = new byte[(length * 2)];
                        switch (bytesPerSample) {
                            case 1:
                                for (int index = 0; index < length; index++) {
                                    converted[index * 2] = data[index];
                                    converted[(index * 2) + 1] = data[index];
                                }
                                break;
                            case 2:
                                for (int index = 0; index < length; index += 2) {
                                    converted[index * 2] = data[index];
                                    converted[(index * 2) + 1] = data[index + 1];
                                    converted[(index * 2) + 2] = data[index];
                                    converted[(index * 2) + 3] = data[index + 1];
                                }
                                break;
                        }
                        return converted;
                    case 2:
                        if (targetChannelCount != 1) {
                            break;
                        }
                        int index;
                        // Stereo to mono halves the length by averaging left and right.
                        converted = new byte[(length / 2)];
                        switch (bytesPerSample) {
                            case 1:
                                for (index = 0; index < converted.length; index++) {
                                    // E.g. left 100 and right 50 sum to 150 and shift to 75; the
                                    // sum of two bytes always fits in a short.
                                    converted[index] = (byte) ((short) ((short) data[index * 2] + (short) data[(index * 2) + 1]) >> 1);
                                }
                                break;
                            case 2:
                                int secondByteIndex;
                                // The output index steps by 2 while the input is read four bytes
                                // at index * 2, left pair then right pair, e.g. output 2 comes
                                // from input bytes 4 to 7; the helper averages them as big-endian
                                // shorts.
                                for (index = 0; index < converted.length; index += 2) {
                                    byte[] averaged = new byte[2];
                                    if (AudioPlatformConfig.useAudioUtils) {
                                        secondByteIndex = (index * 2) + 1;
                                        AudioUtils.averageShortByteArray(data[index * 2], data[secondByteIndex], data[(index * 2) + 2], data[secondByteIndex + 2], AudioByteOrder.bigEndian, averaged);
                                    } else {
                                        secondByteIndex = (index * 2) + 1;
                                        averaged = ByteUtils.averageToBytes(data[index * 2], data[secondByteIndex], data[(index * 2) + 2], data[secondByteIndex + 2], AudioByteOrder.bigEndian);
                                    }
                                    converted[index] = averaged[0];
                                    converted[index + 1] = averaged[1];
                                }
                                break;
                        }
                        return converted;
                }
            default:
                break;
        }
        return data;
    }
}
