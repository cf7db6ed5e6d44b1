// Stand-in for the MRN container's package-builder hook (host, not rebuilt): hands ReactPackages to the launcher.
package com.meituan.android.mrn;

import com.facebook.react.ReactPackage;

import java.util.List;

public interface IMRNPackageBuilder {
    List<ReactPackage> buildReactPackage();
}
