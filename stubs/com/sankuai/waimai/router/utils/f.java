// Stand-in for the router library's URI helpers (small working router).
package com.sankuai.waimai.router.utils;

import android.net.Uri;

import java.util.Map;

public class f {
    /** The URI with each entry added as a query parameter. */
    public static Uri a(Uri uri, Map<String, String> params) {
        if (uri == null || params == null || params.isEmpty()) {
            return uri;
        }
        Uri.Builder builder = uri.buildUpon();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build();
    }
}
