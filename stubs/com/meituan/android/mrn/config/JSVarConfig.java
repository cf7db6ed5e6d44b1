// Stand-in for the MRN container's JS-variable config (host config): the bundles whose JS variables are dropped
// with the page, listed in the Horn store under "mrn_js_var_config_android" as {"destroyBundles":[...]}.
package com.meituan.android.mrn.config;

public class JSVarConfig {
    public static final String HORN_KEY = "mrn_js_var_config_android";
    private static final JSVarConfig INSTANCE = new JSVarConfig();

    public static JSVarConfig getInstance() {
        return INSTANCE;
    }

    public boolean shouldDestroy(String bundleName) {
        return MRNConfig.listed(HORN_KEY, "destroyBundles", bundleName);
    }
}
