// Stand-in for the MRN container's Horn switch of touch-through (host config): transparent pages hand touches to
// the page below only when the Horn store says "true" under "mrn_touch_through_android".
package com.meituan.android.mrn.config.horn;

import com.meituan.android.common.horn.Horn;

public class HornTouchConfig {
    public static final String HORN_KEY = "mrn_touch_through_android";
    public static final HornTouchConfig touchThrough = new HornTouchConfig();

    public boolean isEnabled() {
        return "true".equals(Horn.accessCache(HORN_KEY));
    }
}
