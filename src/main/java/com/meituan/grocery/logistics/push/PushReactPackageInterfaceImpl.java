/*
 * Exposes push features to React Native as one package that has a single native module,
 * BadgeNumberModule, and no views.
 */
package com.meituan.grocery.logistics.push;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.meituan.grocery.logistics.mrnservice.ReactPackageInterface;
import com.meituan.grocery.logistics.push.badge.BadgeNumberModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

public class PushReactPackageInterfaceImpl implements ReactPackageInterface {

    @Override
    public List<ReactPackage> getReactPackages() {
        List<ReactPackage> packages = new ArrayList<>();
        // The package is an anonymous class, and a new one is built on each call.
        packages.add(new ReactPackage() {
            @Nonnull
            @Override
            public List<NativeModule> createNativeModules(@Nonnull ReactApplicationContext reactContext) {
                // A new BadgeNumberModule is created for each React context passed in.
                return Collections.<NativeModule>singletonList(new BadgeNumberModule(reactContext));
            }

            @Nonnull
            @Override
            public List<ViewManager> createViewManagers(@Nonnull ReactApplicationContext reactContext) {
                // The package has no native UI components.
                return Collections.emptyList();
            }
        });
        return packages;
    }

}
