// Stand-in for the MRN container's helpers (host): the instance of the page that is in front, taken from the
// React context's current Activity, and its engine status.
package com.meituan.android.mrn.utils;

import com.facebook.react.bridge.ReactContext;
import com.meituan.android.mrn.container.MRNBaseActivity;
import com.meituan.android.mrn.engine.MRNInstance;

public class MRNUtils {
    public static MRNInstance getCurrentInstance(ReactContext context) {
        if (context != null && context.getCurrentActivity() instanceof MRNBaseActivity) {
            return new MRNInstance(((MRNBaseActivity) context.getCurrentActivity()).getBundleName());
        }
        return null;
    }

    /** The engine status of the page in front: its bundle and component; null without an MRN page. */
    public static com.meituan.android.mrn.engine.EngineStatus getEngineStatus(ReactContext context) {
        if (context != null && context.getCurrentActivity() instanceof MRNBaseActivity) {
            MRNBaseActivity page = (MRNBaseActivity) context.getCurrentActivity();
            return new com.meituan.android.mrn.engine.EngineStatus(page.getMRNInstance().bundleInfo,
                    page.getMainComponentName());
        }
        return null;
    }
}
