package com.dianping.nvtunnelkit.exception;

/**
 * Stand-in for the tunnel kit's send failure: a request could not be written to a connection.
 */
public class SendException extends Exception {
    public SendException(String message, Throwable cause) {
        super(message, cause);
    }
}
