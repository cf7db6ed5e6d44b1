/*
 * Answers whether a named bundle is installed, by checking that its folder exists on disk; an
 * empty or null name gives null without touching the file system.
 */
package com.meituan.android.mrn.network;

import android.text.TextUtils;

import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.module.BundleProvider;

import java.io.File;

/**
 * The bundles that common parameters are computed for: an installed bundle (its folder exists).
 */
public class CommonParamBundleProvider implements BundleProvider {
    private final MRNRequestCommonParamManager manager;

    public CommonParamBundleProvider(MRNRequestCommonParamManager manager) {
        this.manager = manager;
    }

    @Override
    public MRNBundle getBundle(String bundleName) {
        if (TextUtils.isEmpty(bundleName)) {
            return null;
        }
        // The bundle is built from the name alone, so only an existing directory at its bundle
        // path counts as installed.
        MRNBundle bundle = new MRNBundle(bundleName);
        return new File(bundle.getBundlePath()).isDirectory() ? bundle : null;
    }
}
