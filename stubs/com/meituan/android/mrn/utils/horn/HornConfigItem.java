// Stand-in for the MRN container's description of one Horn config (host, not rebuilt): the Horn group it belongs to.
package com.meituan.android.mrn.utils.horn;

public class HornConfigItem {
    public String group;
}
