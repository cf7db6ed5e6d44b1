package com.sankuai.xm.im;

/**
 * Settings of the IM module that the host may change before the SDK runs.
 */
public class ModuleConfig {

    /** How many sessions the seqid check remembers; 0 or less: its default. */
    private static volatile int seqIdCacheSize;

    public static int getSeqIdCacheSize() {
        return seqIdCacheSize;
    }

    public static void setSeqIdCacheSize(int size) {
        seqIdCacheSize = size;
    }
}
