/*
 * Supplies the scanner's React Native package to the host's package interface. It builds one
 * anonymous ReactPackage with no native modules and a single view manager for the scanner view.
 */
package com.meituan.grocery.logistics.ret_scanner;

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
 * Mrn Service Module
 */
public class RETScannerReactPackageInterfaceImpl implements ReactPackageInterface {
    @Override
    public List<ReactPackage> getReactPackages() {
        List<ReactPackage> packages = new ArrayList<>();
        // The list is built fresh on each call and holds exactly one package.
        packages.add(new ReactPackage() {
            @Nonnull
            @Override
            public List<NativeModule> createNativeModules(
                    @Nonnull ReactApplicationContext reactContext) {
                // Modules
                return Collections.emptyList();
            }

            @Nonnull
            @Override
            public List<ViewManager> createViewManagers(
                    @Nonnull ReactApplicationContext reactContext) {

                // A new RETScanViewManager is created each time React Native asks this package for
                // its view managers.
                return Arrays.<ViewManager>asList(
                        // ViewManagers
                        new RETScanViewManager()
                );
            }
        });
        return packages;
    }
}
