package com.meituan.android.context;

import android.content.Context;

import com.meituan.android.mrn.engine.MRNLauncher;

/** Stand-in for the MRN container's holder of the application context: the launched MRN instance's. */
public class MRNAppContext {
    public static Context getContext() {
        MRNLauncher launcher = MRNLauncher.getLauncher();
        return launcher == null || launcher.getReactContext() == null ? null
                : launcher.getReactContext().getApplicationContext();
    }
}
