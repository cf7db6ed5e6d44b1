// Stand-in for the MRN container's bundle description (host): its name, version and React Native version.
package com.meituan.android.mrn.engine;

public class MRNBundle {
    public String name;
    public String version;
    public String rnVersion;

    public MRNBundle(String name) {
        this.name = name;
    }
}
