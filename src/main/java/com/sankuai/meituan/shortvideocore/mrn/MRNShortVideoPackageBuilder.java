/*
 * Supplies the MRN launcher with one React package that adds no native modules and one view
 * manager, so JS pages can place MRNShortVideoView; each createViewManagers call builds a new
 * manager with its own shared-view set.
 */
package com.sankuai.meituan.shortvideocore.mrn;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.meituan.android.mrn.IMRNPackageBuilder;

import java.util.Collections;
import java.util.List;

/**
 * Registered under "MRNShortVideo" (ServiceLoader): gives the MRN launcher the short-video view manager.
 */
public class MRNShortVideoPackageBuilder implements IMRNPackageBuilder {
    @Override
    public List<ReactPackage> buildReactPackage() {
        // The returned package list is immutable, as singletonList does not allow changes.
        return Collections.<ReactPackage>singletonList(new ReactPackage() {
            @Override
            public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
                return Collections.emptyList();
            }

            @Override
            public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
                return Collections.<ViewManager>singletonList(new MRNShortVideoViewManager());
            }
        });
    }
}
