/*
 * Request body for preLoadByBundleName, carrying the name of the bundle to pre-download.
 */
package com.meituan.android.mrn.msi.api.preload.bean;

import com.google.gson.annotations.JsonAdapter;
import com.meituan.android.mrn.msi.api.BaseMsiRequest;
import com.meituan.android.mrn.msi.api.StringTypeStrongCheckAdapter;
import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class PreloadRequest extends BaseMsiRequest {
    /**
     * Gson reads bundleName through StringTypeStrongCheckAdapter rather than its default string
     * handling.
     */
    @JsonAdapter(StringTypeStrongCheckAdapter.class)
    public String bundleName;
}
