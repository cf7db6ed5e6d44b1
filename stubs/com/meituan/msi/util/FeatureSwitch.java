package com.meituan.msi.util;

/** Stand-in for the MSI framework's feature switches (remote experiment flags): none is on. */
public class FeatureSwitch {
    public static boolean isEnabled(String key) {
        return false;
    }
}
