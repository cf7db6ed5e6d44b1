/*
 * React Native package that registers no native modules and a single view manager,
 * HIKMRNPlaybackViewManager. HIKMRNPackageBuilder hands it to the host framework. Both factory
 * methods ignore the context and build a new list on each call.
 */
package com.meituan.android.aiot.player.hikplayer;

import android.support.annotation.Keep;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.meituan.android.aiot.player.hikplayer.video.HIKMRNPlaybackViewManager;

import java.util.Arrays;
import java.util.List;

@Keep
public class HIKMRNReactPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext context) {
        return Arrays.asList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext context) {
        return Arrays.asList(new HIKMRNPlaybackViewManager());
    }
}
