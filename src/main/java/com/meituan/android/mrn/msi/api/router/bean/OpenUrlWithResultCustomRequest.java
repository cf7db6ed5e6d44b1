/*
 * Describes an MSI request to open a URL and get a result back. It carries the URL, a free-form
 * params map and OpenPageOption settings, and extends BaseMsiRequest. toString lists all three
 * fields.
 */
package com.meituan.android.mrn.msi.api.router.bean;

import com.google.gson.annotations.JsonAdapter;
import com.meituan.android.mrn.msi.api.BaseMsiRequest;
import com.meituan.android.mrn.router.OpenPageOption;
import com.meituan.android.mrn.utils.collection.MapTypeAdapter;
import com.meituan.msi.annotations.MsiSupport;

import java.util.Map;

@MsiSupport
public class OpenUrlWithResultCustomRequest extends BaseMsiRequest {
    public String url;
    /**
     * Gson reads this map through MapTypeAdapter instead of its default map handling.
     */
    @JsonAdapter(MapTypeAdapter.class)
    public Map<String, Object> params;
    public OpenPageOption options;

    @Override
    public String toString() {
        return "OpenUrlWithResultCustomRequest{" +
                "url='" + url + '\'' +
                ", params=" + params +
                ", options=" + options +
                '}';
    }
}
