// Stand-in for the MRN container's config of MSI-implemented utils APIs (host config), read from the Horn store
// under "mrn_msi_utils_config_android": {"enable":bool, "apis":[...], "bundles":[...], "unsafeReloadBundles":[...]}.
package com.meituan.android.mrn.config;

public class MsiUtilsConfig {
    public static final String HORN_KEY = "mrn_msi_utils_config_android";
    private static final MsiUtilsConfig INSTANCE = new MsiUtilsConfig();

    public static MsiUtilsConfig getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return MRNConfig.isOn(HORN_KEY, "enable", false);
    }

    public boolean isApiSupported(String apiName) {
        return MRNConfig.listed(HORN_KEY, "apis", apiName);
    }

    public boolean isUtilsEnabled(String bundleName) {
        return MRNConfig.listed(HORN_KEY, "bundles", bundleName);
    }

    public boolean isUnsafeReloadAllowed(String bundleName) {
        return MRNConfig.listed(HORN_KEY, "unsafeReloadBundles", bundleName);
    }
}
