package com.meituan.android.mrn.msi;

import com.google.gson.JsonObject;

/**
 * The answer of one MSI call of a batch: the call and its data (null when the call failed).
 */
public class MRNApiResult {
    private final MRNApiHookNode node;
    private JsonObject data;

    public MRNApiResult(MRNApiHookNode node) {
        this.node = node;
    }

    public MRNApiHookNode getNode() {
        return node;
    }

    public JsonObject getData() {
        return data;
    }

    public void setData(JsonObject data) {
        this.data = data;
    }
}
