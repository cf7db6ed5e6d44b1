// Stand-in for the video SDK's ffmpeg software path (outside code: a native codec, not rebuilt). process() hands the
// job to the stand-in transcoder, which writes the source video to the target unchanged.
package com.dianping.video.ffmpeg;

import com.dianping.video.model.TranscodeConfig;
import com.dianping.video.videofilter.transcoder.Transcoder;

public class CustomFFmpeg {
    private TranscodeConfig config;

    public void setConfig(TranscodeConfig config) {
        this.config = config;
    }

    public boolean process() {
        return config != null && Transcoder.getInstance().transcode(config, null);
    }
}
