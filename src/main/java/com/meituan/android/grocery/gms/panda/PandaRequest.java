/*
 * Request body for the feature lookup; Gson writes each field under the JSON key named in its
 * annotation.
 */
package com.meituan.android.grocery.gms.panda;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PandaRequest {
  @SerializedName("appKey")
  public String appKey;

  @SerializedName("featureIds")
  public List<String> featureIds;

  @SerializedName("dimType")
  public int dimType;

  @SerializedName("dimId")
  public String dimId;
}
