package com.meituan.android.mrn.msi;

import android.support.annotation.Keep;

import com.google.gson.JsonObject;

/**
 * One MSI call that a bundle's JS asks for in a batch: the API name (and the name its result is keyed by), its
 * scope and parameters, and whether an earlier result may be reused.
 */
@Keep
public class MRNApiHookNode {
    public String name;
    public String aliasName;
    public String scope;
    public JsonObject params;
    public boolean useCache;
}
