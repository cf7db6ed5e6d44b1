/*
 * Supplies React Native with one package whose only native module is HitFeaturesModule and which
 * registers no view managers. Each getReactPackages call builds a new anonymous package, and that
 * package builds a new module for every React context it is given.
 */
package com.meituan.grocery.logistics.mrn_gray.bridge;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.meituan.grocery.logistics.mrnservice.ReactPackageInterface;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * RN包接口实现类
 */
public class GrayReactPackageInterfaceImpl implements ReactPackageInterface {

    @Override
    public List<ReactPackage> getReactPackages() {
        ReactPackage reactPackage = new ReactPackage() {
            @Nonnull
            @Override
            public List<NativeModule> createNativeModules(@Nonnull ReactApplicationContext reactContext) {
                return Collections.<NativeModule>singletonList(new HitFeaturesModule(reactContext));
            }

            @Nonnull
            @Override
            public List<ViewManager> createViewManagers(@Nonnull ReactApplicationContext reactContext) {
                // An empty list means this package adds no native UI components.
                return Collections.emptyList();
            }
        };

        return Collections.singletonList(reactPackage);
    }
}
