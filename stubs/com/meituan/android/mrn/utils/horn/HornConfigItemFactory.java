// Stand-in for the MRN container's factory of Horn config items (host, not rebuilt): items of the "mrn" group.
package com.meituan.android.mrn.utils.horn;

public class HornConfigItemFactory {
    public static HornConfigItem create() {
        HornConfigItem item = new HornConfigItem();
        item.group = "mrn";
        return item;
    }
}
