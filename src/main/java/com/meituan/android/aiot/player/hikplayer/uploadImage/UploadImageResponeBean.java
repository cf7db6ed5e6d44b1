package com.meituan.android.aiot.player.hikplayer.uploadImage;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * The upload endpoint's answer: code 0 with the stored capture, else a code and message.
 */
@Keep
public class UploadImageResponeBean {
    @SerializedName("code")
    public int code;

    @SerializedName("msg")
    public String msg;

    @SerializedName("data")
    public UploadImageData data;
}
