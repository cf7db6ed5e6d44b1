// Stand-in for the MRN container's engine instance (host, not rebuilt; no JS engine runs): the bundle it runs.
package com.meituan.android.mrn.engine;

public class MRNInstance {
    public String bundleName;
    public MRNBundle bundleInfo;

    public MRNInstance(String bundleName) {
        this.bundleName = bundleName;
        this.bundleInfo = new MRNBundle(bundleName);
    }
}
