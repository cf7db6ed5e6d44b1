/*
 * Plugs the module into the MRN React Native host: each call to buildReactPackage returns a
 * fixed-size one-element list holding a new MMCReactPackage, and @Keep keeps the class through
 * code shrinking.
 */
package com.meituan.android.aiot.mmctemperature;

import android.support.annotation.Keep;

import com.facebook.react.ReactPackage;
import com.meituan.android.mrn.IMRNPackageBuilder;

import java.util.Arrays;
import java.util.List;

@Keep
public class MMCMRNPackageBuilder implements IMRNPackageBuilder {

    @Override
    public List<ReactPackage> buildReactPackage() {
        return Arrays.asList(
                new MMCReactPackage()
        );
    }
}
