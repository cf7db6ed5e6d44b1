/*
 * Static helper whose single method always throws a RuntimeException with no message.
 */
package com.meituan.android.privacy.interfaces;

public class PrivacyHelper {
    /**
     * 抛出 RuntimeException
     */
    public static void throwUnsupported() {
        throw new RuntimeException();
    }
}
