/*
 * Supplies React Native with one ReactPackage whose createNativeModules returns a single
 * RouterModule built on the given ReactApplicationContext, and whose createViewManagers returns
 * none. The package exposes only native module methods, no native views.
 */
package com.meituan.grocery.logistics.route.bridge;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.meituan.grocery.logistics.mrnservice.ReactPackageInterface;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * 向RN注册路由原生模块
 */
public class RouterReactPackageInterfaceImpl implements ReactPackageInterface
{

    @Override
    public List<ReactPackage> getReactPackages()
    {

        // Each call builds a new anonymous package; the returned singleton list cannot be
        // modified.
        return Collections.<ReactPackage>singletonList(new ReactPackage()
        {
            @Nonnull
            @Override
            public List<NativeModule> createNativeModules(@Nonnull ReactApplicationContext reactContext)
            {

                // A new RouterModule is made for each context passed in, so modules are not shared
                // across contexts.
                return Collections.<NativeModule>singletonList(new RouterModule(reactContext));
            }

            @Nonnull
            @Override
            public List<ViewManager> createViewManagers(@Nonnull ReactApplicationContext reactContext)
            {

                // No native views are registered, only the module.
                return Collections.emptyList();
            }
        });


    }
}
