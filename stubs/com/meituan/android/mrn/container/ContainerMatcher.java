// Stand-in for the MRN container's matcher of standard-container pages (host config, not rebuilt): the pages that
// open in the standard container are listed in the Horn store under "mrn_standard_container_pages_android" as a JSON
// array of page addresses, either a bundle ("rn_<biz>_<entry>") or a bundle and component ("rn_<biz>_<entry>/<component>").
package com.meituan.android.mrn.container;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.mrn.router.d_2;

public class ContainerMatcher {
    public static final String HORN_KEY = "mrn_standard_container_pages_android";

    private static boolean listed(String address) {
        String cache = Horn.accessCache(HORN_KEY);
        if (TextUtils.isEmpty(address) || TextUtils.isEmpty(cache)) {
            return false;
        }
        try {
            JsonArray pages = JsonParser.parseString(cache).getAsJsonArray();
            for (JsonElement page : pages) {
                if (address.equals(page.getAsString())) {
                    return true;
                }
            }
        } catch (RuntimeException e) {
            return false;
        }
        return false;
    }

    /** The page the URL shows: "rn_<biz>_<entry>/<component>", or null when it names no bundle. */
    public static String getRealUrl(Uri uri) {
        String bundle = MRNBaseActivity.bundleName(uri);
        return bundle == null ? null : bundle + "/" + new d_2(uri).e();
    }

    /** The address the standard-container list configures the URL's pages under: its bundle, or null. */
    public static String getConfigUrl(Uri uri) {
        return MRNBaseActivity.bundleName(uri);
    }

    /** Whether the page opens in the standard container: its page or its bundle is listed. */
    public static boolean isStandardContainer(String realUrl, String configUrl) {
        return listed(realUrl) || listed(configUrl);
    }

    /** Whether the bundle, or its entry page, is listed for the standard container. */
    public static boolean matches(String bundleName, String entryName) {
        return listed(bundleName) || listed(bundleName + "/" + entryName);
    }
}
