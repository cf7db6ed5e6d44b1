package com.dianping.nvnetwork.cache;

public interface CacheStore {
    int save(CacheEntry entry);
    CacheEntry get(String key);
    void clear();
    void remove(String key);
}
