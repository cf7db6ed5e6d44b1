/*
 * Request envelope that Gson writes under the SerializedName keys: a fixed version, os and schema
 * version, the creation time in milliseconds, and the caller's data string.
 */
package com.meituan.mtshadow.report;

import com.google.gson.annotations.SerializedName;

public final class EnvPayload {
    @SerializedName("version")
    String version = "1.1.8";
    @SerializedName("os")
    int os = 0b1;
    @SerializedName("time")
    long time = System.currentTimeMillis();
    @SerializedName("version2")
    String schemaVersion = "1";
    @SerializedName("data")
    String data;
    public EnvPayload(String data) {
        this.data = data;
    }
}
