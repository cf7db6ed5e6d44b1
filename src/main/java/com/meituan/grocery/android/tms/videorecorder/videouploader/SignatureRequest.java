/*
 * Gson request body that carries the single string to be signed.
 */
package com.meituan.grocery.android.tms.videorecorder.videouploader;

import com.google.gson.annotations.SerializedName;

public class SignatureRequest {

    @SerializedName("stringToSign")
    public String stringToSign;

}
