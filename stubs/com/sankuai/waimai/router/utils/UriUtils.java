// Stand-in for the WMRouter library's URI helpers (small working router).
package com.sankuai.waimai.router.utils;

import android.net.Uri;

import java.util.Map;

public class UriUtils {
    /** The URI with each entry added as a query parameter. */
    public static Uri appendParams(Uri uri, Map<String, String> params) {
        if (uri == null || params == null || params.isEmpty()) {
            return uri;
        }
        Uri.Builder builder = uri.buildUpon();
        for (Map.Entry<String, String> e : params.entrySet()) {
            builder.appendQueryParameter(e.getKey(), e.getValue());
        }
        return builder.build();
    }
}
