/*
 * Supplies the scanner's React Native registrations to the host's package interface. It returns
 * one package whose native modules are the failure-image uploader and the device-level query, and
 * whose only view manager is MTScanViewManager, which creates ScanView instances.
 */
package com.meituan.grocery.scanner_component.modules;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.meituan.grocery.logistics.mrnservice.ReactPackageInterface;
import com.meituan.grocery.scanner_component.scanview.MTScanViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nonnull;

public class ScanReactPackageInterfaceImpl implements ReactPackageInterface {
    @Override
    public List<ReactPackage> getReactPackages() {
        List<ReactPackage> packages = new ArrayList<>();
        packages.add(new ReactPackage() {
            @Nonnull
            @Override
            public List<NativeModule> createNativeModules(@Nonnull ReactApplicationContext reactContext) {
                // Each call builds new module instances bound to the React context it is given.
                return Arrays.asList(
                        new UploadScanFailImageModule(reactContext),
                        new GetDeviceLevelModule(reactContext)
                );
            }

            @Nonnull
            @Override
            public List<ViewManager> createViewManagers(@Nonnull ReactApplicationContext reactContext) {
                // The view manager takes no context here; it gets one later in createViewInstance.
                return Arrays.asList(new MTScanViewManager());
            }
        });
        return packages;
    }
}
