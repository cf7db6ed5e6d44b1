/*
 * Gives the MRN container an unmodifiable one-element list holding a new BleManagerPackage on each
 * call.
 */
package com.meituan.android.grocery.das.ble;

import com.facebook.react.ReactPackage;
import com.meituan.android.mrn.IMRNPackageBuilder;

import java.util.Collections;
import java.util.List;

public class BleManagerPackageBuilder implements IMRNPackageBuilder {
    @Override
    public List<ReactPackage> buildReactPackage() {
        return Collections.singletonList(new BleManagerPackage());
    }
}
