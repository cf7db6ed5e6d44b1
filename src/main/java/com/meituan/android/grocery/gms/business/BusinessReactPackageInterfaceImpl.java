/*
 * Exposes the grocery business native modules and one view manager to React Native through a
 * single package. Each call to getReactPackages builds a new list holding one anonymous
 * ReactPackage. The bridge then calls createNativeModules and createViewManagers with the
 * application context, and each of those calls constructs new instances that all share that
 * context.
 */
package com.meituan.android.grocery.gms.business;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.meituan.android.grocery.gms.account.config.SSOGrayModule;
import com.meituan.android.grocery.gms.business.aicamera.CardScannerModule;
import com.meituan.android.grocery.gms.business.location.mylocation.LocationModule;
import com.meituan.android.grocery.gms.business.location.reporter.GeoReportModule;
import com.meituan.android.grocery.gms.business.lowpower.LowPowerModule;
import com.meituan.android.grocery.gms.business.photoeditor.DoodleViewManager;
import com.meituan.android.grocery.gms.business.ressignment.GlobalAlertModule;
import com.meituan.android.grocery.gms.business.videocompress.VideoConvertModule;
import com.meituan.android.grocery.gms.mtshadow.GMSMTShadowModule;
import com.meituan.android.grocery.gms.panda.GmsGrayModule;
import com.meituan.grocery.logistics.mrnservice.ReactPackageInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nonnull;

public class BusinessReactPackageInterfaceImpl implements ReactPackageInterface {
    @Override
    public List<ReactPackage> getReactPackages() {
        List<ReactPackage> reactPackages = new ArrayList<>();

        // The package is an anonymous class because it only forwards the context to each
        // constructor and keeps no state of its own.
        reactPackages.add(new ReactPackage() {
            @Nonnull
            @Override
            public List<NativeModule> createNativeModules(@Nonnull ReactApplicationContext reactContext) {
                // The explicit type witness makes the fixed-size list a List<NativeModule> to
                // match the return type, instead of a list of the modules' narrower common
                // supertype.
                return Arrays.<NativeModule>asList(
                        new SSOGrayModule(reactContext),
                        new GlobalAlertModule(reactContext),
                        new LocationModule(reactContext),
                        new GeoReportModule(reactContext),
                        new LowPowerModule(reactContext),
                        new CardScannerModule(reactContext),
                        new VideoConvertModule(reactContext),
                        new GmsGrayModule(reactContext),
                        new GMSMTShadowModule(reactContext)
                );
            }

            @Nonnull
            @Override
            public List<ViewManager> createViewManagers(@Nonnull ReactApplicationContext reactContext) {
                // DoodleViewManager is the only native UI component this package registers.
                return Arrays.<ViewManager>asList(new DoodleViewManager(reactContext));
            }
        });
        return reactPackages;
    }
}
