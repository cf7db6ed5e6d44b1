/*
 * Supplies one React Native package whose only native module is PikeBridge; it registers no view
 * managers.
 */
package com.meituan.grocery.logistics.pike.pikeBridge;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.meituan.grocery.logistics.mrnservice.ReactPackageInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

public class PikeReactPackageInterfaceImpl implements ReactPackageInterface {

    @Override
    public List<ReactPackage> getReactPackages() {
        // A new list with a new package is built on every call; nothing is cached.
        List<ReactPackage> packages = new ArrayList<>();
        packages.add(new ReactPackage() {
            @Nonnull
            @Override
            public List<NativeModule> createNativeModules(@Nonnull ReactApplicationContext reactContext) {
                // One PikeBridge is made for each ReactApplicationContext passed in, binding the
                // module to that context.
                return Collections.singletonList(new PikeBridge(reactContext));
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
