// Stand-in for the Yoda risk-verification SDK (sign-in/risk service, not rebuilt): its table of error codes:
// the face check's failures (the face did not match or the liveness check was not passed), which the page
// offers to retry and shows with icons, and the network failure of its request layer.
package com.meituan.android.yoda.config;

public class ErrorConfig {
    public static final int NETWORK_ERROR = -1;
    public static final int FACE_NOT_MATCHED = 121046;
    public static final int LIVENESS_FAILED = 121047;

    public static boolean isRetryable(int code) {
        return code == FACE_NOT_MATCHED || code == LIVENESS_FAILED;
    }

    public static boolean supportsIcons(int code) {
        return isRetryable(code);
    }
}
