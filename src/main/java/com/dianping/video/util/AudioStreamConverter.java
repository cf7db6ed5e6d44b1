package com.dianping.video.util;

/** The running log of one video job: ProcessVideoFactory resets it, adds its steps and hands it to VideoLogger at the end. */
public class AudioStreamConverter {
    private static final AudioStreamConverter INSTANCE = new AudioStreamConverter();
    private final StringBuilder log = new StringBuilder();

    public static AudioStreamConverter getInstance() {
        return INSTANCE;
    }

    public synchronized void reset() {
        log.setLength(0);
    }

    public synchronized void log(String message) {
        log.append(message).append('\n');
    }

    public synchronized String getLog() {
        return log.toString();
    }
}
