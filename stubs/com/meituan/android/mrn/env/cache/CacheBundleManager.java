// Stand-in for the MRN container's cache-bundle store (host, not rebuilt): no bundle is kept as a cache bundle here
// (MRNEnvironment.isCacheBundleEnabled is off), so it has no base bundles, versions or files; it keeps the cost
// records it is given.
package com.meituan.android.mrn.env.cache;

import java.util.ArrayList;
import java.util.List;

public class CacheBundleManager {
    private static final CacheBundleManager INSTANCE = new CacheBundleManager();
    private final List<String> costs = new ArrayList<>();

    public static CacheBundleManager getInstance() {
        return INSTANCE;
    }

    public synchronized void recordCost(long start, long end, String tag, String detail) {
        costs.add(tag + ":" + (end - start) + ":" + detail);
    }

    public synchronized List<String> getCosts() {
        return new ArrayList<>(costs);
    }

    public String readFileContent(String fileName) {
        return "";
    }

    public boolean isBaseBundle(String bundleName) {
        return false;
    }

    public String getVersionCacheKey(String bundleName) {
        return null;
    }
}
