// Stand-in for the MRN container's Horn switch of bundle filtering in pre-download (host config): on,
// unless the Horn store says "false" for it.
package com.meituan.android.mrn.config.horn;

import com.meituan.android.common.horn.Horn;

public enum HornSwitches {
    INSTANCE;

    public static final String HORN_KEY = "mrn_predownload_filter_android";

    public boolean isEnabled() {
        return !"false".equals(Horn.accessCache(HORN_KEY));
    }
}
