/*
 * Supplies React Native with a single package that registers the native module
 * UploadScanFailImageModule and no view managers.
 */
package com.meituan.grocery.logistics.scanner.modules;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.meituan.grocery.logistics.mrnservice.ReactPackageInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

public class ScanReactPackageInterfaceImpl implements ReactPackageInterface {

    @Override
    public List<ReactPackage> getReactPackages() {
        List<ReactPackage> list = new ArrayList<>();
        // react packages
        list.add(new ReactPackage() {
            @Nonnull
            @Override
            public List<NativeModule> createNativeModules(@Nonnull ReactApplicationContext reactApplicationContext) {
                // A new module instance is created for each React application context passed in.
                return Collections.<NativeModule>singletonList(new UploadScanFailImageModule(reactApplicationContext));
            }

            @Nonnull
            @Override
            public List<ViewManager> createViewManagers(@Nonnull ReactApplicationContext reactApplicationContext) {
                // This package adds no native UI components.
                return Collections.emptyList();
            }
        });

        return list;
    }
}
