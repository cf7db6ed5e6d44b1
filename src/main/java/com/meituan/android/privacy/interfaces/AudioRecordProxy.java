/*
 * Declares a recorder facade whose methods match android.media.AudioRecord: set up listeners,
 * start recording, pull audio through the read overloads, then stop and release. The type-level
 * annotation tags every method with the "Microphone" permission token.
 */
package com.meituan.android.privacy.interfaces;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaSyncEvent;
import android.os.Handler;
import android.support.annotation.NonNull;

import java.nio.ByteBuffer;

@RequiresPermission("Microphone")
public interface AudioRecordProxy {
    void setRecordPositionUpdateListener(AudioRecord.OnRecordPositionUpdateListener listener);

    void startRecording() throws IllegalStateException;

    void setRecordPositionUpdateListener(AudioRecord.OnRecordPositionUpdateListener listener, Handler handler);

    void startRecordingSync(MediaSyncEvent syncEvent);

    /**
     * Offset and size count elements of the array type, so for a short[] of 16-bit PCM,
     * sizeInShorts 512 covers 1024 bytes; the overloads that take readMode add the blocking choice
     * that the others lack.
     */
    int read(@NonNull byte[] audioData, int offsetInBytes, int sizeInBytes, int readMode);

    int read(@NonNull float[] audioData, int offsetInFloats, int sizeInFloats, int readMode);

    int read(@NonNull short[] audioData, int offsetInShorts, int sizeInShorts, int readMode);

    int read(byte[] audioData, int offsetInBytes, int sizeInBytes);

    int read(@NonNull ByteBuffer audioBuffer, int sizeInBytes, int readMode);

    int read(@NonNull ByteBuffer audioBuffer, int sizeInBytes);

    int read(@NonNull short[] audioData, int offsetInShorts, int sizeInShorts);

    AudioFormat getFormat();

    int getSampleRate();

    int getAudioSource();

    int getRecordingState();

    int getChannelCount();

    void release();

    int getBufferSizeInFrames();

    void stopRecording() throws IllegalStateException;

    int getAudioSessionId();
}
