/*
 * Checked exception that extends Exception directly rather than IOException, so catch blocks for
 * IOException do not catch it.
 */
package com.meituan.android.mtplayer.video.proxy;

public class IOExceptionWrapper extends java.lang.Exception {

    public IOExceptionWrapper(String message) {
        super(message);
    }

    public IOExceptionWrapper(String message, Throwable cause) {
        super(message, cause);
    }
}
