/*
 * Builds error descriptions that pair an error number with a source level; of, ofApi, fromCode and
 * failure all give the API level, while ofPlatform and notAvailable give the platform level.
 */
package com.meituan.msi.api;

/**
 * Stand-in for the MSI framework's error factory: an error number with the level of its source
 * (platform, API, resource, runtime, parameter).
 */
public class ApiErrorInfo implements IError {
    public static final int LEVEL_PLATFORM = 1;
    public static final int LEVEL_API = 2;
    public static final int LEVEL_RESOURCE = 3;
    public static final int LEVEL_RUNTIME = 4;
    public static final int LEVEL_PARAM = 5;

    private final int errno;
    private final int level;

    public ApiErrorInfo(int errno, int level) {
        this.errno = errno;
        this.level = level;
    }

    public static ApiErrorInfo of(int errno) {
        return new ApiErrorInfo(errno, LEVEL_API);
    }

    public static ApiErrorInfo ofApi(int errno) {
        return new ApiErrorInfo(errno, LEVEL_API);
    }

    public static ApiErrorInfo fromCode(int errno) {
        return new ApiErrorInfo(errno, LEVEL_API);
    }

    public static ApiErrorInfo failure(int errno) {
        return new ApiErrorInfo(errno, LEVEL_API);
    }

    public static ApiErrorInfo ofPlatform(int errno) {
        return new ApiErrorInfo(errno, LEVEL_PLATFORM);
    }

    public static ApiErrorInfo notAvailable(int errno) {
        return new ApiErrorInfo(errno, LEVEL_PLATFORM);
    }

    public static ApiErrorInfo ofResource(int errno) {
        return new ApiErrorInfo(errno, LEVEL_RESOURCE);
    }

    public static ApiErrorInfo ofRuntime(int errno) {
        return new ApiErrorInfo(errno, LEVEL_RUNTIME);
    }

    public static ApiErrorInfo ofParam(int errno) {
        return new ApiErrorInfo(errno, LEVEL_PARAM);
    }

    @Override
    public int getErrno() {
        return errno;
    }

    @Override
    public int getErrorLevel() {
        return level;
    }
}
