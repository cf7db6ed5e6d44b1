// Stand-in for the MRN container's page URL parser (host, not rebuilt): the entry and component an MRN URL names
// (mrn_entry, mrn_component).
package com.meituan.android.mrn.router;

import android.net.Uri;

public class d_2 {
    private final Uri mUri;

    public d_2(Uri uri) {
        mUri = uri;
    }

    private String query(String key) {
        return mUri == null || mUri.isOpaque() ? null : mUri.getQueryParameter(key);
    }

    /** The entry name (mrn_entry), or null. */
    public String d() {
        return query("mrn_entry");
    }

    /** The component name (mrn_component), or null. */
    public String e() {
        return query("mrn_component");
    }
}
