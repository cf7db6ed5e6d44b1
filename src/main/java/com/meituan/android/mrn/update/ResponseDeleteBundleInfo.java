/*
 * Immutable pair of bundle name and version, as listed for deletion in an update response.
 */
package com.meituan.android.mrn.update;

import android.support.annotation.Keep;

@Keep
public class ResponseDeleteBundleInfo {
    public final String name;

    public final String version;

    public ResponseDeleteBundleInfo(String name, String version) {
        this.name = name;
        this.version = version;
    }
}
