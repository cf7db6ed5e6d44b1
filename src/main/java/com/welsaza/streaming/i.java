package com.welsaza.streaming;

/**
 * An extension attached to a streaming track, keyed by its class in a_2.
 */
public interface i {
}
