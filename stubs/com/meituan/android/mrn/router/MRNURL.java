// Stand-in for the MRN container's page URL parser (host, not rebuilt): the business, entry and component an MRN
// URL names (mrn_biz, mrn_entry, mrn_component) and the bundle they make, rn_<biz>_<entry>.
package com.meituan.android.mrn.router;

import android.net.Uri;
import android.text.TextUtils;

public class MRNURL {
    private final Uri mUri;

    public MRNURL(Uri uri) {
        mUri = uri;
    }

    private String query(String key) {
        return mUri == null || mUri.isOpaque() ? null : mUri.getQueryParameter(key);
    }

    public Uri getUri() {
        return mUri;
    }

    public String getBizName() {
        return query("mrn_biz");
    }

    public String getEntryName() {
        return query("mrn_entry");
    }

    public String getComponentName() {
        return query("mrn_component");
    }

    /** rn_<biz>_<entry>, or null when the URL names no entry. */
    public String getBundleName() {
        String entry = getEntryName();
        return TextUtils.isEmpty(entry) ? null : "rn_" + getBizName() + "_" + entry;
    }
}
