package com.meituan.grocery.logistics.mrn.container.upgrade.model;

import java.util.List;

/**
 * What the update config says about one MRN bundle: whether opening it is blocked until it is
 * updated, whether the update is forced, and the tips the reminder shows. Flags are 1 for yes.
 */
public class BundleInfo {
    public int blockLoad;
    public int forceUpdate;
    public List<String> componentList;
    public String updateTip;
    public String componentUpdateTip;
}
