package com.meituan.android.loader.impl;

/**
 * A dynamically loaded file as the config server lists it; files are merged by bundle name.
 */
public class DynFile {
    private final String bundleName;

    public DynFile(String bundleName) {
        this.bundleName = bundleName;
    }

    public String getBundleName() {
        return bundleName;
    }
}
