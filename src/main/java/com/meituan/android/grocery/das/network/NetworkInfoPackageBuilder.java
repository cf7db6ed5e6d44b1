/*
 * Supplies a single NetworkInfoPackage through the IMRNPackageBuilder interface, so
 * NetworkInfoModule can be registered.
 */
package com.meituan.android.grocery.das.network;

import com.facebook.react.ReactPackage;
import com.meituan.android.mrn.IMRNPackageBuilder;

import java.util.Collections;
import java.util.List;

public class NetworkInfoPackageBuilder implements IMRNPackageBuilder {

    @Override
    public List<ReactPackage> buildReactPackage() {
        return Collections.singletonList(new NetworkInfoPackage());
    }

}
