package com.meituan.metrics.util.thread;

/**
 * A piece of work for the metrics thread pool.
 */
public abstract class Task implements Runnable {
}
