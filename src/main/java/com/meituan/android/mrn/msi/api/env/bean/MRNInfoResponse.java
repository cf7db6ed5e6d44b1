package com.meituan.android.mrn.msi.api.env.bean;

import com.google.gson.JsonObject;

/**
 * getMRNInfo's answer: the MRN framework version and, under meta, the version of each bundle of the page.
 */
public class MRNInfoResponse {
    public String MRNBaseVersion;
    public JsonObject meta;
}
