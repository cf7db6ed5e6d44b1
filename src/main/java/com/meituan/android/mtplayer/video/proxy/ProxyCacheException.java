/*
 * Checked exception thrown by ProxySource reads, with constructors taking a message, a cause, or
 * both.
 */
package com.meituan.android.mtplayer.video.proxy;

public class ProxyCacheException extends Exception {

    public ProxyCacheException(String message) {
        super(message);
    }

    public ProxyCacheException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * The cause-only form supplies a fixed default message instead of the cause's text.
     */
    public ProxyCacheException(Throwable cause) {
        this("No explanation error", cause);
    }
}
