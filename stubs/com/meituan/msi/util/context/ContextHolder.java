package com.meituan.msi.util.context;

import android.content.Context;

import com.meituan.msi.MsiEnvironment;

/** Stand-in for the MSI framework's holder of the application context. */
public class ContextHolder {
    public static Context getContext() {
        return MsiEnvironment.getContext();
    }
}
