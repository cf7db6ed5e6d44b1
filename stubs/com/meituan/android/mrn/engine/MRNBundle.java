// Stand-in for the MRN container's bundle description (host): its name, version and React Native version; an
// installed bundle's files lie in the app's folder files/mrn_bundles/<name>; "standard" bundles open in the
// standard container.
package com.meituan.android.mrn.engine;

public class MRNBundle {
    public String name;
    public String version;
    public String rnVersion;
    public boolean isStandard;

    public MRNBundle(String name) {
        this.name = name;
    }

    public String getBundlePath() {
        android.content.Context context = com.meituan.android.context.MRNAppContext.getContext();
        return new java.io.File(context == null ? new java.io.File("mrn_bundles") : new java.io.File(context.getFilesDir(), "mrn_bundles"),
                name).getPath();
    }
}
