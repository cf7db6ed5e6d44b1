/*
 * Registers DasDBModule with MRN by returning a single React package that supplies one native
 * module per React context and no view managers.
 */
package com.meituan.logistics.das.db;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.meituan.android.mrn.IMRNPackageBuilder;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

public class DasDBImpl implements IMRNPackageBuilder {
    @Override
    public List<ReactPackage> buildReactPackage() {
        return Collections.<ReactPackage>singletonList(new ReactPackage() {
            @Nonnull
            @Override
            public List<NativeModule> createNativeModules(@Nonnull ReactApplicationContext reactApplicationContext) {
                // A new module is built each time React asks for native modules; DasDBModule
                // guards its one-time Realm setup itself.
                return Collections.<NativeModule>singletonList(new DasDBModule(reactApplicationContext));
            }

            @Nonnull
            @Override
            public List<ViewManager> createViewManagers(@Nonnull ReactApplicationContext reactApplicationContext) {
                return Collections.<ViewManager>emptyList();
            }
        });
    }
}
