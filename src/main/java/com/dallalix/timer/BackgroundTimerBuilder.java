/*
 * Implements IMRNPackageBuilder by returning an immutable one-element list that holds a new
 * BackgroundTimerPackage on every call.
 */
package com.dallalix.timer;

import com.facebook.react.ReactPackage;
import com.meituan.android.mrn.IMRNPackageBuilder;

import java.util.Collections;
import java.util.List;

public class BackgroundTimerBuilder implements IMRNPackageBuilder {
    @Override
    public List<ReactPackage> buildReactPackage() {
        return Collections.singletonList(new BackgroundTimerPackage());
    }

}
