/*
 * Supplies the React Native host with exactly one package. That package registers
 * GMSPageStackModule for each React context it is asked about and contributes no view managers,
 * which is how the page-stack reset becomes callable from JS.
 */
package com.meituan.android.grocery.gms.page;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.meituan.grocery.logistics.mrnservice.ReactPackageInterface;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * 页面栈 ReactPackage
 */
public class GMSPageStackReactPackages implements ReactPackageInterface {

    @Override
    public List<ReactPackage> getReactPackages() {
        return Collections.singletonList(
                new ReactPackage() {
                    @Nonnull
                    @Override
                    public List<NativeModule> createNativeModules(
                            @Nonnull ReactApplicationContext reactContext) {
                        // A new module instance is built per React context, bound to the context
                        // passed in.
                        return Collections.singletonList(new GMSPageStackModule(reactContext));
                    }

                    @Nonnull
                    @Override
                    public List<ViewManager> createViewManagers(
                            @Nonnull ReactApplicationContext reactContext) {
                        return Collections.emptyList();
                    }
                });
    }
}
