/*
 * Adds a page id to the open-URL request fields. toString prints the id before the inherited url,
 * params and options.
 */
package com.meituan.android.mrn.msi.api.router.bean;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class SwitchPageRequest extends OpenUrlWithResultCustomRequest {
    public String id;

    @Override
    public String toString() {
        return "SwitchPageRequest{" +
                "id='" + id + '\'' +
                ", url='" + url + '\'' +
                ", params=" + params +
                ", options=" + options +
                '}';
    }
}
