/*
 * Carries the list of native library names to download, set through its Builder.
 */
package com.meituan.android.loader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 描述：下载配置，要下载的动态库名
 */
public class DownloadConfig {
    private final List<String> libNames;

    private DownloadConfig(List<String> libNames) {
        this.libNames = libNames;
    }

    public List<String> getLibNames() {
        return libNames;
    }

    public static class Builder {
        /**
         * Empty by default, so build() without setLibNames gives an empty list rather than null.
         */
        private List<String> libNames = Collections.emptyList();

        public Builder setLibNames(List<String> libNames) {
            // Copies the given list, so later changes by the caller do not reach the config; null
            // becomes an empty list.
            this.libNames = libNames == null ? Collections.<String>emptyList() : new ArrayList<>(libNames);
            return this;
        }

        public DownloadConfig build() {
            return new DownloadConfig(libNames);
        }
    }
}
