/*
 * Hands this scanner package to the MRN host as a list with one package in it.
 */
package com.meituan.android.grocery.das.scanner;

import com.facebook.react.ReactPackage;
import com.meituan.android.mrn.IMRNPackageBuilder;

import java.util.Collections;
import java.util.List;

public class DasScannerPackageBuilder implements IMRNPackageBuilder {
    @Override
    public List<ReactPackage> buildReactPackage() {
        return Collections.<ReactPackage>singletonList(new DasScannerPackage());
    }
}
