package com.meituan.metrics.laggy;

/** One sampled main-thread stack, as an ANR report carries it. */
public class StackSample {
    public final long time;
    public final String stack;

    public StackSample(long time, String stack) {
        this.time = time;
        this.stack = stack;
    }
}
