/*
 * Registers the network module's React Native parts: a single ReactPackage whose native modules
 * are EnvironmentModule and RETSwimLaneModule, built anew for each ReactApplicationContext passed
 * in. The package provides no view managers. Each call to getReactPackages creates a new list and
 * a new package.
 */
package com.meituan.grocery.logistics.network.enviroment;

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
 * 网络模块对外提供的能力
 */
public class NetReactPackageInterfaceImpl implements ReactPackageInterface {
    @Override
    public List<ReactPackage> getReactPackages() {
        List<ReactPackage> packages = new ArrayList<>();
        packages.add(new ReactPackage() {
            @Nonnull
            @Override
            public List<NativeModule> createNativeModules(@Nonnull ReactApplicationContext reactContext) {
                return Arrays.<NativeModule>asList(
                    new EnvironmentModule(reactContext), new RETSwimLaneModule(reactContext));
            }
    
            @Nonnull
            @Override
            public List<ViewManager> createViewManagers(@Nonnull ReactApplicationContext reactContext) {
                return Collections.emptyList();
            }
        });
        return packages;
    }
}
