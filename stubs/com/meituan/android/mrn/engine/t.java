// Stand-in for the MRN container's launcher entry (host, not rebuilt): a(Application) hands out a new
// MRNLauncher for the given application.
package com.meituan.android.mrn.engine;

import android.app.Application;

public class t {
    public static MRNLauncher a(Application application) {
        return new MRNLauncher(application);
    }
}
