/*
 * Supplies one React Native package that registers no native modules and two view managers,
 * FastCameraManager and FastCamera2Manager, both built with the app's ReactApplicationContext.
 */
package com.meituan.grocery.android.tms.business.fastcamera;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.meituan.grocery.logistics.mrnservice.ReactPackageInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nonnull;

public class ReactPackageInterfaceImpl implements ReactPackageInterface {

    @Override
    public List<ReactPackage> getReactPackages() {
        List<ReactPackage> rnPackages = new ArrayList<>();
        rnPackages.add(new ReactPackage() {
            @Nonnull
            @Override
            public List<NativeModule> createNativeModules(@Nonnull ReactApplicationContext reactContext) {
                // An empty list: this package adds views only.
                return Arrays.asList();
            }

            @Nonnull
            @Override
            public List<ViewManager> createViewManagers(@Nonnull ReactApplicationContext reactContext) {
                // Each call creates new manager instances that keep the given context;
                // FastCameraManager uses it to send topChange events to JS.
                return Arrays.<ViewManager>asList(new FastCameraManager(reactContext), new FastCamera2Manager(reactContext));
            }
        });
        return rnPackages;
    }
}
