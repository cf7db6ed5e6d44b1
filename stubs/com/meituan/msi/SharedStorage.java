// Stand-in for the MSI framework's shared storage (host, not rebuilt): the values pages share, kept in the app's
// preferences "msi_shared_storage".
package com.meituan.msi;

import android.content.Context;

public class SharedStorage {
    public static final String PREFS = "msi_shared_storage";

    public static String getValue(String key) {
        Context context = MsiEnvironment.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
    }
}
