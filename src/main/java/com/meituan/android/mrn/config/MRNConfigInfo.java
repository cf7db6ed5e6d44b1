package com.meituan.android.mrn.config;

/**
 * Name and version of the MRN config in force.
 */
public class MRNConfigInfo {
    private final String name;
    private final int version;

    public MRNConfigInfo(String name, int version) {
        this.name = name;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }
}
