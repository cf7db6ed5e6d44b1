/*
 * Carries the gray-bundle settings, created through Builder. build returns null instead of an
 * object unless dimType is zero or more and appName is non-empty. appName, bizName and
 * useLocalCache are fixed after build, while dimType stays public and writable.
 */
package com.meituan.grocery.logistics.mrn_gray;

import android.text.TextUtils;

public final class GrayBundleConfiguration {
    public int dimType;
    public final String appName;
    public final String bizName;
    public final boolean useLocalCache;

    private GrayBundleConfiguration(Builder builder) {
        this.dimType = builder.dimType;
        this.appName = builder.appName;
        this.bizName = builder.bizName;
        this.useLocalCache = builder.useLocalCache;
    }

    /**
     * Overwrites dimType without validation, so a negative value can be set after build. It always
     * returns true.
     */
    public boolean setDimType(int dimType) {
        this.dimType = dimType;
        return true;
    }

    public static class Builder {
        /**
         * With the default of -1, validation fails unless setDimType is called; useLocalCache
         * starts as true.
         */
        private int dimType = -1;
        private String appName;
        private String bizName;
        private boolean useLocalCache = true;

        public Builder setDimType(int dimType) {
            this.dimType = dimType;
            return this;
        }

        public Builder setBizName(String bizName) {
            this.bizName = bizName;
            return this;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setUseLocalCache(boolean useLocalCache) {
            this.useLocalCache = useLocalCache;
            return this;
        }

        public GrayBundleConfiguration build() {
            if (isValid()) {
                return new GrayBundleConfiguration(this);
            } else {
                return null;
            }
        }

        private boolean isValid() {
            if (dimType < 0) {
                return false;
            }

            // bizName is not checked and may stay null.
            return !TextUtils.isEmpty(appName);
        }
    }

    @Override
    public String toString() {
        // bizName is left out of this string.
        return "GrayBundleConfiguration{" +
                "dimType=" + dimType +
                ", appName='" + appName + '\'' +
                ", isUseLocalCache=" + useLocalCache +
                '}';
    }
}
