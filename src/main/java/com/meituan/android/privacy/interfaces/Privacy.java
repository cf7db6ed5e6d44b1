/*
 * Static factory for the privacy SDK's guarded services: one shared DefaultPermissionGuard, a
 * content resolver bound to a business id, a network filter, and audio recorders wrapped in a
 * forwarding proxy. The net filter reads the guard's static privacy-mode flag, so turning privacy
 * mode on through the guard changes every later filter answer.
 */
package com.meituan.android.privacy.interfaces;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaSyncEvent;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.meituan.android.privacy.interfaces.def.DefaultContentResolver;
import com.meituan.android.privacy.interfaces.def.permission.DefaultPermissionGuard;

import java.nio.ByteBuffer;

/**
 * The privacy SDK's entry point for guarded system services. The microphone is handed out for a scene (the
 * caller's scene token) as an AudioRecordProxy over the platform AudioRecord.
 */
public final class Privacy {
    /**
     * One guard instance serves the whole process, and its privacy mode and listener lists are
     * static anyway, so every caller of createPermissionGuard sees the same state.
     */
    private static final IPermissionGuard PERMISSION_GUARD = new DefaultPermissionGuard();

    private Privacy() {
    }

    /** The permission guard: privacy permission tokens checked against the platform permissions and the privacy mode. */
    public static IPermissionGuard createPermissionGuard() {
        return PERMISSION_GUARD;
    }

    /** The app's ContentResolver for a business (its scene token); null without a context. */
    public static ContentResolverProxy createContentResolver(Context context, String businessId) {
        // A new wrapper is built on each call, and businessId becomes the wrapper's client id.
        return context == null ? null : new DefaultContentResolver(context, businessId);
    }

    /**
     * The network filter: while the app is in privacy mode (everything shielded) every url is blocked
     * ({@link ContentInfoProvider.ResultCodes#ERROR_CODE_MINUS_2}); otherwise it passes unchanged.
     */
    public static ContentInfoProvider createNetFilter() {
        // Each call returns a new filter that holds no state. Privacy mode is read on every
        // getInfo call, not when the filter is built, so a filter made earlier follows later mode
        // changes.
        return new ContentInfoProvider() {
            @Override
            public ResultInfo getInfo(@NonNull String path) {
                // Example: with privacy mode on, getInfo("/api/x") gives ERROR_CODE_MINUS_2 with
                // message "privacy mode"; with it off, STATUS_CODE_1 with "/api/x" as the message.
                boolean blocked = DefaultPermissionGuard.isPrivacyMode();
                return new NetResult(blocked ? ResultCodes.ERROR_CODE_MINUS_2 : ResultCodes.STATUS_CODE_1, path,
                        blocked ? "privacy mode" : path);
            }

            @Override
            public long getLastModified(@NonNull String path) {
                // No modification time is tracked, so every path reports 0.
                return 0;
            }
        };
    }

    /**
     * Immutable answer of the net filter; when the url passes, the path doubles as the message.
     */
    private static final class NetResult implements ContentInfoProvider.ResultInfo {
        private final int code;
        private final String path;
        private final String message;
        /**
         * Set when the result is constructed, which is the moment getInfo ran.
         */
        private final long startTime = System.currentTimeMillis();

        NetResult(int code, String path, String message) {
            this.code = code;
            this.path = path;
            this.message = message;
        }

        @Override
        public int getCode() {
            return code;
        }

        @Override
        public long getSize() {
            // The size is the length of the path string, or 0 for a null path; for "/a" it is 2.
            return path == null ? 0 : path.length();
        }

        @Override
        public String getName() {
            return "net";
        }

        @Override
        public String getPath() {
            return path;
        }

        @Override
        public long getStartTime() {
            return startTime;
        }

        @Override
        public boolean isValid() {
            // Validity follows only from the sign of the code that getInfo chose.
            return code > 0;
        }

        @Override
        public String getMessage() {
            return message;
        }
    }

    /** After scene, the parameters follow the AudioRecord constructor: source, rate, channel config, format, buffer size. */
    public static AudioRecordProxy createAudioRecord(String scene, int audioSource, int sampleRateInHz, int channelConfig,
                                                     int audioFormat, int bufferSizeInBytes) {
        // A new platform AudioRecord is built on every call. The caller owns it and ends it with
        // release on the proxy, which frees the platform recorder.
        return new PlatformAudioRecord(new AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat,
                bufferSizeInBytes));
    }

    /**
     * Thin adapter: each method forwards to the wrapped AudioRecord with the same arguments, so
     * return codes and exceptions are the platform's. startRecordingSync maps to
     * startRecording(MediaSyncEvent) and stopRecording maps to stop().
     */
    private static final class PlatformAudioRecord implements AudioRecordProxy {
        private final AudioRecord record;

        PlatformAudioRecord(AudioRecord record) {
            this.record = record;
        }

        @Override
        public void setRecordPositionUpdateListener(AudioRecord.OnRecordPositionUpdateListener listener) {
            record.setRecordPositionUpdateListener(listener);
        }

        @Override
        public void startRecording() {
            record.startRecording();
        }

        @Override
        public void setRecordPositionUpdateListener(AudioRecord.OnRecordPositionUpdateListener listener, Handler handler) {
            record.setRecordPositionUpdateListener(listener, handler);
        }

        @Override
        public void startRecordingSync(MediaSyncEvent syncEvent) {
            record.startRecording(syncEvent);
        }

        @Override
        public int read(@NonNull byte[] audioData, int offsetInBytes, int sizeInBytes, int readMode) {
            // readMode picks a blocking or a non-blocking read as in AudioRecord. The return is
            // the count read or a negative error code.
            return record.read(audioData, offsetInBytes, sizeInBytes, readMode);
        }

        @Override
        public int read(@NonNull float[] audioData, int offsetInFloats, int sizeInFloats, int readMode) {
            return record.read(audioData, offsetInFloats, sizeInFloats, readMode);
        }

        @Override
        public int read(@NonNull short[] audioData, int offsetInShorts, int sizeInShorts, int readMode) {
            return record.read(audioData, offsetInShorts, sizeInShorts, readMode);
        }

        @Override
        public int read(byte[] audioData, int offsetInBytes, int sizeInBytes) {
            return record.read(audioData, offsetInBytes, sizeInBytes);
        }

        @Override
        public int read(@NonNull ByteBuffer audioBuffer, int sizeInBytes, int readMode) {
            return record.read(audioBuffer, sizeInBytes, readMode);
        }

        @Override
        public int read(@NonNull ByteBuffer audioBuffer, int sizeInBytes) {
            return record.read(audioBuffer, sizeInBytes);
        }

        @Override
        public int read(@NonNull short[] audioData, int offsetInShorts, int sizeInShorts) {
            return record.read(audioData, offsetInShorts, sizeInShorts);
        }

        @Override
        public AudioFormat getFormat() {
            return record.getFormat();
        }

        @Override
        public int getSampleRate() {
            return record.getSampleRate();
        }

        @Override
        public int getAudioSource() {
            return record.getAudioSource();
        }

        @Override
        public int getRecordingState() {
            return record.getRecordingState();
        }

        @Override
        public int getChannelCount() {
            return record.getChannelCount();
        }

        @Override
        public void release() {
            // After release the underlying recorder cannot be used again, so no other proxy call
            // should follow it.
            record.release();
        }

        @Override
        public int getBufferSizeInFrames() {
            return record.getBufferSizeInFrames();
        }

        @Override
        public void stopRecording() {
            record.stop();
        }

        @Override
        public int getAudioSessionId() {
            return record.getAudioSessionId();
        }
    }
}
