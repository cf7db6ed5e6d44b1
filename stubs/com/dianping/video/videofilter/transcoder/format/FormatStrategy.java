// Stand-in for the transcoder's output format (outside code): the target video size and bit rate of a compression
// level (not rebuilt: the stand-in transcoder copies the video), whether the output has audio and whether the source's audio track is kept.
package com.dianping.video.videofilter.transcoder.format;

public abstract class FormatStrategy {
    private boolean useOriginAudio = true;
    private boolean audioEnabled = true;

    public void setUseOriginAudio(boolean useOriginAudio) {
        this.useOriginAudio = useOriginAudio;
    }

    public boolean isUseOriginAudio() {
        return useOriginAudio;
    }

    public void setAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
    }
}
