package com.meituan.android.mrn.prefetch;

import android.support.annotation.Nullable;

import org.json.JSONObject;

/**
 * The answer of a prefetch: the request's JSON answer, or an error code (a decimal integer) and message.
 */
public interface PrefetchCallback {
    void onSuccess(@Nullable JSONObject jsonObject);

    void onFailure(String errCode, String errMsg);
}
