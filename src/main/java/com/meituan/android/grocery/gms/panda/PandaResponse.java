/*
 * Response data listing the feature ids the server returned; toString supplies the text when the
 * result is logged.
 */
package com.meituan.android.grocery.gms.panda;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PandaResponse {
  @SerializedName("featureIds")
  public List<String> featureIds;

  @NotNull
  @Override
  public String toString() {
    return "PandaResponse{" + "featureIds=" + featureIds + '}';
  }
}
