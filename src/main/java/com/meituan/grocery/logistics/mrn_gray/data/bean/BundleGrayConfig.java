package com.meituan.grocery.logistics.mrn_gray.data.bean;

import java.util.List;

/**
 * The gray (canary) bundle map of the app as the gray-config server returns it, with the feature
 * ids the device hits and does not hit.
 */
public class BundleGrayConfig {

    public List<BundleConfig> bundleMap;
    public List<String> hitFeatureIds;
    public List<String> noHitFeatureIds;

    /**
     * One bundle: its own name and the name of the bundle to load in its place.
     */
    public static class BundleConfig {
        public String rawBundleName;
        public String computedBundleName;

        @Override
        public String toString() {
            return "{rawBundleName=" + rawBundleName + ", computedBundleName=" + computedBundleName + "}";
        }
    }

    @Override
    public String toString() {
        return "BundleGrayConfig{bundleMap=" + bundleMap + ", hitFeatureIds=" + hitFeatureIds
                + ", noHitFeatureIds=" + noHitFeatureIds + "}";
    }
}
