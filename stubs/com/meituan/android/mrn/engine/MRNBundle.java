// Stand-in for the MRN container's bundle description (host): its name.
package com.meituan.android.mrn.engine;

public class MRNBundle {
    public String name;

    public MRNBundle(String name) {
        this.name = name;
    }
}
