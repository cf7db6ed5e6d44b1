// Stand-in for the Jarvis thread-pool SDK: thread priorities.
package com.sankuai.android.jarvis;

public enum JarvisThreadPriority {
    PRIORITY_HIGH(Thread.MAX_PRIORITY),
    PRIORITY_NORMAL(Thread.NORM_PRIORITY),
    PRIORITY_LOW(Thread.MIN_PRIORITY);

    final int threadPriority;

    JarvisThreadPriority(int threadPriority) {
        this.threadPriority = threadPriority;
    }
}
