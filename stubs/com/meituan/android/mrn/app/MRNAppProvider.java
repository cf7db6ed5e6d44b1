// Stand-in for the MRN container's application holder (host, not rebuilt): the application of the launched MRN
// instance.
package com.meituan.android.mrn.app;

import android.app.Application;

import com.meituan.android.context.MRNAppContext;

public class MRNAppProvider {
    public static Application getApplication() {
        return (Application) MRNAppContext.getContext();
    }
}
