package com.meituan.msi.bean;

import com.meituan.msi.api.ApiErrorInfo;

/**
 * Stand-in for the MSI framework's API exception: an API throws it to answer an error (message, error level and
 * error number); the host turns it into the call's error answer.
 */
public class ApiException extends Exception {
    private final int level;
    private final int errno;

    public ApiException(String message, int level, int errno) {
        super(message);
        this.level = level;
        this.errno = errno;
    }

    public ApiErrorInfo toErrorInfo() {
        return new ApiErrorInfo(errno, level);
    }
}
