/*
 * Supplies the host framework with a one-element React package list holding HIKMRNReactPackage,
 * which registers the playback view manager.
 */
package com.meituan.android.aiot.player.hikplayer;

import android.support.annotation.Keep;

import com.facebook.react.ReactPackage;
import com.meituan.android.mrn.IMRNPackageBuilder;

import java.util.Arrays;
import java.util.List;

@Keep
public class HIKMRNPackageBuilder implements IMRNPackageBuilder {
    @Override
    public List<ReactPackage> buildReactPackage() {
        return Arrays.asList(new ReactPackage[] {new HIKMRNReactPackage()});
    }
}
