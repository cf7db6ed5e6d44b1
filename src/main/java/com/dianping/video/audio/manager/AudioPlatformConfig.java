package com.dianping.video.audio.manager;

/** Platform switches of the audio code: useAudioUtils picks AudioUtils (into given arrays) over ByteUtils (new arrays). */
public class AudioPlatformConfig {
    public static volatile boolean useAudioUtils = true;
}
