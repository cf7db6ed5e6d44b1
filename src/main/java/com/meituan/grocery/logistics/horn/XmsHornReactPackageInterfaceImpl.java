/*
 * Supplies one React package that adds the Horn bridge module, XMSHornModule, to a React context
 * and registers no view managers. Each getReactPackages call builds a new list and package object.
 * That package creates a fresh module for every ReactApplicationContext it receives.
 */
package com.meituan.grocery.logistics.horn;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.meituan.grocery.logistics.mrnservice.ReactPackageInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

public class XmsHornReactPackageInterfaceImpl implements ReactPackageInterface {
    @Override
    public List<ReactPackage> getReactPackages() {
        List<ReactPackage> reactPackages = new ArrayList<>();
        reactPackages.add(new ReactPackage() {
            @Nonnull
            @Override
            public List<NativeModule> createNativeModules(@Nonnull ReactApplicationContext reactContext) {
                // singletonList is immutable, so adding to the returned list throws
                // UnsupportedOperationException.
                return Collections.singletonList(new XMSHornModule(reactContext));
            }

            @Nonnull
            @Override
            public List<ViewManager> createViewManagers(@Nonnull ReactApplicationContext reactContext) {
                return Collections.emptyList();
            }
        });
        return reactPackages;
    }
}
