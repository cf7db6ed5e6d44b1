package com.meituan.android.cipstorage;

import android.content.Context;

/** The app's entry to the storage library: built with its options, then started once. */
public final class CipEnvironment {
    private final StorageOptions options;

    private CipEnvironment(StorageOptions options) {
        this.options = options;
    }

    /** Starts the library; its tasks (cleaners, folder report) run on its executor. */
    public void init(Context context) {
        StorageGlobals.init(context, options);
    }

    public static final class Builder {
        private final StorageOptions.OptionsBuilder options = new StorageOptions.OptionsBuilder();

        public Builder enabled(boolean enabled) {
            options.enabled(enabled);
            return this;
        }

        public CipEnvironment build() {
            return new CipEnvironment(options.build());
        }
    }
}
