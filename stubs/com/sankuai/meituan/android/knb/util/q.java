// Stand-in for the KNB container's URI helper (a host that is not rebuilt): copies a page URI's query parameters into
// the page's arguments.
package com.sankuai.meituan.android.knb.util;

import android.net.Uri;
import android.os.Bundle;

public class q {
    public static void a(Uri uri, Bundle arguments) {
        if (uri == null || arguments == null || uri.isOpaque()) {
            return;
        }
        for (String name : uri.getQueryParameterNames()) {
            arguments.putString(name, uri.getQueryParameter(name));
        }
    }
}
