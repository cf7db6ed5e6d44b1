package com.welsaza.streaming;

/**
 * One sample of a streaming track, as queued by a_2.
 */
public interface f_2 {
}
