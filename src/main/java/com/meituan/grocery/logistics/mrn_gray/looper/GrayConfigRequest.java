/*
 * Gson body of the config request: the app name plus a gray condition made of a dimension type and
 * id.
 */
package com.meituan.grocery.logistics.mrn_gray.looper;

import com.google.gson.annotations.SerializedName;

public class GrayConfigRequest {
    @SerializedName("appName")
    public String appName;

    @SerializedName("grayCondition")
    public GrayCondition grayCondition;

    public static class GrayCondition{
        @SerializedName("dimType")
        public int dimType;

        @SerializedName("dimId")
        public String dimId;
    }
}
