package com.dianping.nvnetwork.cache;

public class CacheEntry {
    public String key;
    public byte[] data;
    public long time;
    public String tag;

    /**
     * Keeps the given array reference, so later writes to that array are seen through data.
     */
    public CacheEntry(String key, byte[] data, long time, String tag) {
        this.key = key;
        this.data = data;
        this.time = time;
        this.tag = tag;
    }
}
