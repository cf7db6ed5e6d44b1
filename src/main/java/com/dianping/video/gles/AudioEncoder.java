/*
 * Records audio from the camcorder source with AudioRecord and encodes it to AAC-LC, mono, 44.1
 * kHz and 128 kbit/s, using the MediaCodec held by BaseEncoder. Output is drained toward the
 * MuxerWrapper given to the constructor. The constructor configures and starts the codec and sets
 * up the recorder; start begins recording and runs the loop on a new thread, and stop only clears
 * the running flag. The thread alternates draining and feeding until stopped, then queues one last
 * read marked end of stream, stops the recorder, drains a final time and releases.
 */
package com.dianping.video.gles;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

//  音频采集编码线程
public class AudioEncoder extends BaseEncoder implements Runnable {
    private static final String TAG = "AudioEncoderCore";
    private static final String MIME_TYPE = "audio/mp4a-latm";

    protected static final int SAMPLES_PER_FRAME = 1024; // AAC, bytes/frame/channel
    protected static final int PROFILE_AAC_LC = 2;

    /**
     * These values feed both the codec format and the recorder, so the two stay in step.
     */
    private int sampleRate = 44100;
    private int channelCount = 1;
    private int bitRate = 128000;
    private int maxInputSize = 16384;

    private AudioRecord audioRecord;
    private int channelMask;
    /**
     * Raised once to the first input buffer's capacity when that is larger, so a capacity of 16384
     * replaces 4096.
     */
    private int readSize = 4096;
    private boolean readSizeInitialized = false;

    public AudioEncoder(MuxerWrapper muxerWrapper) {
        super(muxerWrapper);
        configureEncoder();
        initAudioRecord();
    }

    private void configureEncoder() {
        final MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, MIME_TYPE);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_SAMPLE_RATE, sampleRate);
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channelCount);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, maxInputSize);
        try {
            mediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mediaCodec.start();
    }

    private void initAudioRecord(){
        // Only 1 or 2 channels are accepted; anything else throws.
        switch (channelCount){
            case 1:
                channelMask = AudioFormat.CHANNEL_IN_MONO;
                break;
            case 2:
                channelMask = AudioFormat.CHANNEL_IN_STEREO;
                break;
            default:
                throw new IllegalArgumentException();
        }
        int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT);
        // The recorder buffer is four times the minimum for this rate and channel setting.
        audioRecord =  new AudioRecord(MediaRecorder.AudioSource.CAMCORDER, sampleRate,
                channelMask, AudioFormat.ENCODING_PCM_16BIT,
                minBufferSize * 4
        );
    }

    @Override
    public void start() {
        // A second start while running does nothing.
        if (isRunning) {
            return;
        }
        isRunning = true;
        // Recording starts before the thread does, so its first read finds data.
        audioRecord.startRecording();
        new Thread(AudioEncoder.this).start();
    }

    @Override
    public void stop() {
        isRunning = false;
    }

    @Override
    public void run() {
        Log.d(TAG, "音频采集线程start");
        while (isRunning) {
            drainEncoder(false);
            feedInput(false);
        }
        // One more read is queued with the end-of-stream flag so the codec can finish the stream.
        feedInput(true);

        try {
            audioRecord.stop();
            audioRecord.release();
        } catch (Exception e){
            e.printStackTrace();
        }

        drainEncoder(true);
        release();
        Log.d(TAG, "音频采集线程stop");
    }

    private void feedInput(boolean isLast) {
        ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
        // Waits without limit until an input buffer is free.
        int inputBufferIndex = mediaCodec.dequeueInputBuffer(-1);
        if (inputBufferIndex >= 0) {
            ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
            inputBuffer.clear();

            if (!readSizeInitialized) {
                if (inputBuffer.capacity() > readSize) {
                    readSize = inputBuffer.capacity();
                }
                readSizeInitialized = true;
            }

            // The count read becomes the size queued to the codec.
            int res = audioRecord.read(inputBuffer, readSize);

            // The time comes from the monotonic nanosecond clock, in microseconds, so it does not
            // start at zero.
            long presentationTimeUs = (System.nanoTime()) / 1000;
            if (isLast) {
                mediaCodec.queueInputBuffer(inputBufferIndex, 0, res, presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            } else {
                mediaCodec.queueInputBuffer(inputBufferIndex, 0, res, presentationTimeUs, 0);
            }

        }
    }

    @Override
    protected boolean isVideo() {
        return false;
    }
}
