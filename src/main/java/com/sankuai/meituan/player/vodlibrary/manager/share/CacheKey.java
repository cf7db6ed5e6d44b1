package com.sankuai.meituan.player.vodlibrary.manager.share;

/**
 * Names one shared player: players put under equal keys are the same slot of MTVodLruCacheMap.
 */
public class CacheKey {
    private final String key;

    public CacheKey(String key) {
        this.key = key;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CacheKey && o.getClass() == getClass() && key.equals(((CacheKey) o).key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return key;
    }
}
