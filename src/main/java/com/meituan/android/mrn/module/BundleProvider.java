package com.meituan.android.mrn.module;

import com.meituan.android.mrn.engine.MRNBundle;

/**
 * Finds an installed MRN bundle by name.
 */
public interface BundleProvider {
    /**
     * The bundle, or null when it is not installed.
     */
    MRNBundle getBundle(String bundleName);
}
