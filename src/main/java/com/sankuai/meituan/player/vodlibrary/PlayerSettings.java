package com.sankuai.meituan.player.vodlibrary;

/**
 * Player-wide settings. A preload priority below 0 turns the priority strategy off.
 */
public class PlayerSettings {
    private static final PlayerSettings INSTANCE = new PlayerSettings();

    private volatile int preloadPriority = -1;
    private volatile int speedSampleCount = 3;

    public static PlayerSettings getInstance() {
        return INSTANCE;
    }

    public int getPreloadPriority() {
        return preloadPriority;
    }

    /** How many segment download speeds a playback summary reports. */
    public int getSpeedSampleCount() {
        return speedSampleCount;
    }

    public void setPreloadPriority(int preloadPriority) {
        this.preloadPriority = preloadPriority;
    }
}
