// Stand-in for the video SDK's audio mixer (outside code). The music is 16-bit PCM (the decoded cache the video
// SDK's PCM decoder writes), read in a loop: ADDBGM adds it to the sound (clipped), REPLACE puts it in place of the
// sound, CLEARAUDIO silences the sound.
package com.dianping.video.videofilter.transcoder.engine;

import java.io.IOException;
import java.io.RandomAccessFile;

public class AudioMixer {
    public enum MixType {
        ADDBGM,
        REPLACE,
        CLEARAUDIO
    }

    private final MixType type;
    private RandomAccessFile music;

    public AudioMixer(String musicPath, MixType type) {
        this.type = type;
        try {
            music = musicPath == null ? null : new RandomAccessFile(musicPath, "r");
        } catch (IOException e) {
            music = null;
        }
    }

    /** Mixes the music into the first {@code size} bytes of the buffer (16-bit little-endian samples). */
    public void mix(byte[] buffer, int size) {
        if (buffer == null) {
            return;
        }
        int length = Math.min(size, buffer.length) & ~1;
        if (type == MixType.CLEARAUDIO || music == null) {
            if (type != MixType.ADDBGM) {
                java.util.Arrays.fill(buffer, 0, length, (byte) 0);
            }
            return;
        }
        byte[] bgm = readMusic(length);
        for (int i = 0; i < length; i += 2) {
            int m = (short) ((bgm[i] & 0xff) | (bgm[i + 1] << 8));
            int s = type == MixType.REPLACE ? m : (short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8)) + m;
            s = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, s));
            buffer[i] = (byte) s;
            buffer[i + 1] = (byte) (s >> 8);
        }
    }

    private byte[] readMusic(int length) {
        byte[] out = new byte[length];
        try {
            int filled = 0;
            while (filled < length && music.length() > 0) {
                int n = music.read(out, filled, length - filled);
                if (n < 0) {
                    music.seek(0);
                } else {
                    filled += n;
                }
            }
        } catch (IOException ignored) {
            // what could not be read stays silent
        }
        return out;
    }

    public void release() {
        try {
            if (music != null) {
                music.close();
            }
        } catch (IOException ignored) {
            // already closed
        }
        music = null;
    }
}
