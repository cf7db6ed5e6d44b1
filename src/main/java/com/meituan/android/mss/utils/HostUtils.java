/*
 * Maps the current environment and a request type to a base URL or a bare host name. The
 * environment is a mutable static shared by all callers, so setEnvironment changes the URLs every
 * later lookup returns.
 */
package com.meituan.android.mss.utils;

import com.meituan.android.mss.UrlConfig;
import com.meituan.android.mss.net.MssBaseRequest;

public class HostUtils {

    public static final int ENV_TEST = 0;
    public static final int ENV_PROD = 1;
    public static final int ENV_CUSTOM = 2;

    /**
     * Any value other than ENV_TEST or ENV_PROD is handled as custom: S3Plus then uses
     * UrlConfig.baseUrl, and Venus gets an empty string.
     */
    public static int currentEnvironment = ENV_PROD;

    public static String getDefaultUrl() {

        return getBaseUrl(MssBaseRequest.RequestType.S3Plus);
    }

    public static String getBaseUrl(MssBaseRequest.RequestType type) {
        if (type == MssBaseRequest.RequestType.S3Plus) {
            if (currentEnvironment == ENV_TEST) {
                return "http://storage-test.example";
            } else if (currentEnvironment == ENV_PROD) {
                return "https://storage.example";
            } else {
                return UrlConfig.baseUrl;
            }
        } else if (type == MssBaseRequest.RequestType.Venus) {
            if (currentEnvironment == ENV_TEST) {
                return "http://uploader-test.example/extrastorage";
            } else if (currentEnvironment == ENV_PROD) {
                return "https://pic-upload.example/extrastorage";
            }
        }

        return "";
    }

    public static String getDefaultHost() {

        return getHost(MssBaseRequest.RequestType.S3Plus);
    }

    public static String getHost(MssBaseRequest.RequestType type) {
        String baseUrl = getBaseUrl(type);
        return baseUrl.isEmpty() ? "" : baseUrl.contains("http://") ? baseUrl.substring(7) : baseUrl.substring(8);
    }

    public static void setEnvironment(int environment) {
        currentEnvironment = environment;
    }
}
