// Stand-in for the MRN container's registry of container configs (host, not rebuilt): one
// MRNContainerConfigProvider per bundle name (rn_<biz>_<entry>), made on first use.
package com.meituan.android.mrn.container;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class MRNContainerConfigRegistry {
    private static final MRNContainerConfigRegistry INSTANCE = new MRNContainerConfigRegistry();

    private final Map<String, MRNContainerConfigProvider> providers = new HashMap<>();

    public static MRNContainerConfigRegistry getInstance() {
        return INSTANCE;
    }

    /** The provider of a bundle, or null when the page names no bundle. */
    public synchronized MRNContainerConfigProvider getConfigProvider(String bundleName) {
        if (TextUtils.isEmpty(bundleName)) {
            return null;
        }
        MRNContainerConfigProvider provider = providers.get(bundleName);
        if (provider == null) {
            provider = new MRNContainerConfigProvider(bundleName);
            providers.put(bundleName, provider);
        }
        return provider;
    }
}
