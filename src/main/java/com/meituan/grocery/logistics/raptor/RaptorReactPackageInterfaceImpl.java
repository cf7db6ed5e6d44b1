/*
 * Supplies a single React Native package with no view managers, whose only native module is a
 * RaptorReporterModule bound to the React application context passed in.
 */
package com.meituan.grocery.logistics.raptor;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.meituan.grocery.logistics.mrnservice.ReactPackageInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * 上报 MRN 桥模块
 */
public class RaptorReactPackageInterfaceImpl implements ReactPackageInterface {

    @Override
    public List<ReactPackage> getReactPackages() {
        // A new list and a new package are built on every call, so each caller gets its own
        // instances.
        List<ReactPackage> reactPackageList = new ArrayList<>();
        reactPackageList.add(new ReactPackage() {
            @Override
            @Nonnull
            public List<NativeModule> createNativeModules(@Nonnull ReactApplicationContext reactApplicationContext) {
                // A fresh module is created for the given context each time the package is asked
                // for its modules.
                return Arrays.asList(new NativeModule[] {
                        new RaptorReporterModule(reactApplicationContext)});
            }

            @Override
            @Nonnull
            public List<ViewManager> createViewManagers(@Nonnull ReactApplicationContext reactApplicationContext) {
                return Collections.emptyList();
            }
        });

        return reactPackageList;
    }

}
