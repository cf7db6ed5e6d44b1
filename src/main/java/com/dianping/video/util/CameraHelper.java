package com.dianping.video.util;

import com.dianping.video.videofilter.transcoder.format.FormatStrategy;
import com.dianping.video.videofilter.transcoder.format.FormatStrategyB;

/** Camera and encoder defaults of the video toolkit. */
public class CameraHelper {
    /** The default output format (the middle compression level), with or without an audio track. */
    public static FormatStrategy createFormatStrategy(boolean audioEnabled) {
        FormatStrategy strategy = new FormatStrategyB();
        strategy.setAudioEnabled(audioEnabled);
        return strategy;
    }
}
