// Stand-in for the MRN container's debug environment (host, not rebuilt): its debug tools are off unless the app
// is a debuggable build.
package com.meituan.android.mrn.debug;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.meituan.android.context.MRNAppContext;

public class DebugEnvironment {
    public static boolean isDisabled() {
        Context context = MRNAppContext.getContext();
        return context == null || (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }
}
