// Stand-in for the MRN container's URL helper (host, not rebuilt): the query of a page URL as a map of decoded
// names to decoded values.
package com.meituan.android.mrn.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class QueryUtils {
    public static Map<String, Object> parseQuery(String query) {
        Map<String, Object> map = new HashMap<>();
        if (TextUtils.isEmpty(query)) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = Uri.decode(eq < 0 ? pair : pair.substring(0, eq));
            if (!name.isEmpty()) {
                map.put(name, eq < 0 ? "" : Uri.decode(pair.substring(eq + 1)));
            }
        }
        return map;
    }
}
