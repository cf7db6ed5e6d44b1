/*
 * Supplies the React Native packages that register TTSModule with the bridge. The single anonymous
 * package returns one TTSModule built for the given context and contributes no view managers.
 */
package com.meituan.grocery.logistics.tts;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.meituan.grocery.logistics.mrnservice.ReactPackageInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

public class TTSReactPackageInterfaceImpl implements ReactPackageInterface {

    @Override
    public List<ReactPackage> getReactPackages() {

        // Each call builds a new list and package, and each createNativeModules call builds a
        // fresh TTSModule instance.
        List<ReactPackage> packages = new ArrayList<>();
        packages.add(new ReactPackage() {
            @Nonnull
            @Override
            public List<NativeModule> createNativeModules(@Nonnull ReactApplicationContext reactContext) {
                return Collections.<NativeModule>singletonList(new TTSModule(reactContext));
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
