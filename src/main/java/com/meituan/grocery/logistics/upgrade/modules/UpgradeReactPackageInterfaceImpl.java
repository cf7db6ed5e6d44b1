/*
 * Supplies the React Native packages for the upgrade feature: a single package whose only native
 * module is CheckUpdateModule and which registers no view managers. Each call builds a new list
 * and package, and each createNativeModules call builds a new module bound to the given context.
 */
package com.meituan.grocery.logistics.upgrade.modules;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.meituan.grocery.logistics.mrnservice.ReactPackageInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

public class UpgradeReactPackageInterfaceImpl implements ReactPackageInterface {
    @Override
    public List<ReactPackage> getReactPackages() {
        List<ReactPackage> list = new ArrayList<>();
        // The module list comes from singletonList, which is immutable, so adding modules means
        // building a different list.
        list.add(new ReactPackage() {
            @Nonnull
            @Override
            public List<NativeModule> createNativeModules(@Nonnull ReactApplicationContext reactApplicationContext) {
                return Collections.singletonList(new CheckUpdateModule(reactApplicationContext));
            }

            @Nonnull
            @Override
            public List<ViewManager> createViewManagers(@Nonnull ReactApplicationContext reactApplicationContext) {
                return Collections.emptyList();
            }
        });
        return list;
    }
}
