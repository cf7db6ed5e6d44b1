// Stand-in for the MRN container's Bundle helper (host, not rebuilt).
package com.meituan.android.mrn.utils;

import android.os.Bundle;

import com.facebook.react.bridge.Arguments;

import org.json.JSONObject;

public class BundleUtil {
    /** The extras as one JSON object. */
    public static String toJson(Bundle bundle) {
        return new JSONObject(Arguments.fromBundle(bundle).toHashMap()).toString();
    }
}
