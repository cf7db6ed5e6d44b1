// Stand-in for the MRN container's per-business config provider (host, not rebuilt): the container asks it for the
// business name and for extra params of a bundle before it loads the bundle.
package com.meituan.android.mrn.config;

import java.util.Map;

public abstract class IMRNConfigProvider {
    public abstract String getBiz();

    public Map<String, String> getBundleParams(String bundleName) {
        return null;
    }
}
