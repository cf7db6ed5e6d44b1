package com.dianping.nvbinarytunnel.exception;

/**
 * invalid channelID exception
 */
public class ChannelIdMisMatchException extends Exception {
    /**
     * Checked exception, so callers must catch it or declare it.
     */
    public ChannelIdMisMatchException(String detailMessage) {
        super(detailMessage);
    }
}
