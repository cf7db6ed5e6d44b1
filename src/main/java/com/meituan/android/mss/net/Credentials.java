/*
 * Immutable pair of an access key and a secret key, fixed at construction; nothing checks them, so
 * either may be null.
 */
package com.meituan.android.mss.net;

public final class Credentials {
    private final String accessKey;
    private final String secretKey;

    public Credentials(String accessKey, String secretKey) {
        this.accessKey = accessKey;
        this.secretKey = secretKey;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public String getSecretKey() {
        return secretKey;
    }
}
