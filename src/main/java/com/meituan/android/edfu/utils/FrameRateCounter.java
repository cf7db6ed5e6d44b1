/*
 * Computes frames per second in windows of just over one second, using wall-clock time.
 */
package com.meituan.android.edfu.utils;

/**
 * 帧率计数器。
 * 每来一帧调用 {@code onFrame()}，通过 {@code getFps()} 读取最近统计的帧率。
 * 统计窗口开始后长时间没有更新时，getFps() 会返回 0。
 */
public final class FrameRateCounter {
    private static final long MIN_FRAMES = 1;
    private static final long INTERVAL_MS = 1000;
    /** 距离统计窗口开始超过此时长时，getFps() 返回 0 */
    private static final long STALE_MS = 2000;

    private int frameCount = 0;
    private float fps = 0;
    private long windowStartMillis = 0;

    public void onFrame() {
        final long millis = System.currentTimeMillis();
        // Zero means no window has started yet. Before the first frame, getFps sees a huge gap and
        // returns 0.
        if (this.windowStartMillis == 0) {
            this.windowStartMillis = millis;
        }
        if ((millis - this.windowStartMillis) > INTERVAL_MS) {
            // Example: 30 frames counted and a frame arriving 1200 ms after the window start give
            // 30 / 1200 * 1000 = 25 fps. That frame then opens the next window and counts as its
            // first frame.
            this.fps = (this.frameCount / (float)(millis - this.windowStartMillis)) * 1000.0F;
            this.windowStartMillis = millis;
            this.frameCount = 0;
        }
        this.frameCount++;
    }

    public float getFps() {
        // 如果距离统计窗口开始已超过 STALE_MS，视为已停流，返回 0
        if (System.currentTimeMillis() - this.windowStartMillis > STALE_MS) {
            return 0;
        }
        return this.fps;
    }
}
