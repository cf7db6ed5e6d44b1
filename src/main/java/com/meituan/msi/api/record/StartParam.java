package com.meituan.msi.api.record;

import com.meituan.msi.annotations.MsiSupport;

/**
 * The arguments of a recording (RecorderManager.start): sample rate (Hz), encode bit rate, channels (1 or 2),
 * format (aac, pcm or wav; empty means aac), frame size in KB (frame callbacks when set), audio source and the
 * longest duration in milliseconds; {@code _mt} carries the privacy scene and whether other playback stops.
 */
@MsiSupport
public class StartParam {
    public int sampleRate = 8000;
    public int encodeBitRate = 48000;
    public int numberOfChannels = 2;
    public String format = "aac";
    public Integer frameSize;
    public String audioSource = "auto";
    public int duration = 60000;
    public MtParam _mt;

    @MsiSupport
    public static class MtParam {
        public String sceneToken;
        public boolean isInterruptPlayer;
    }

    @Override
    public String toString() {
        return "StartParam{sampleRate=" + sampleRate + ", encodeBitRate=" + encodeBitRate
                + ", numberOfChannels=" + numberOfChannels + ", format='" + format + "', frameSize=" + frameSize
                + ", audioSource='" + audioSource + "', duration=" + duration + '}';
    }
}
