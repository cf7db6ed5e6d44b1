/*
 * Gson model of the signature data inside the signing response, holding an access key and a
 * signature. VideoMultiUploadManager reads both through the getters and joins them into one
 * authorization value.
 */
package com.meituan.grocery.android.tms.videorecorder.videouploader;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class UploadSignature {

    @SerializedName("accessKey")
    private String accessKey;

    @SerializedName("signature")
    private String signature;

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public String getSignature() {
        return signature;
    }

    @NonNull
    @Override
    public String toString() {
        return "accessKey: " + accessKey + ", signature: " + signature;
    }
}
