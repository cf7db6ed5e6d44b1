/*
 * Supplies the two native modules, the scanner module and IdleModule, to each React context that
 * builds this package, and no view managers. Each call creates new module instances, but the
 * scanner helper's setup still happens only once per process.
 */
package com.meituan.android.grocery.das.scanner;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

public class DasScannerPackage implements ReactPackage {

    @Nonnull
    @Override
    public List<NativeModule> createNativeModules(@Nonnull ReactApplicationContext reactApplicationContext) {
        return Arrays.asList(new DasScannerModule(reactApplicationContext), new IdleModule(reactApplicationContext));
    }

    @Nonnull
    @Override
    public List<ViewManager> createViewManagers(@Nonnull ReactApplicationContext reactApplicationContext) {
        return Collections.emptyList();
    }
}
