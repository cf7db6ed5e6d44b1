/*
 * Supplies the React Native host with one anonymous package that registers a single native module,
 * the multipart video uploader, and no view managers. Each call to getReactPackages builds a new
 * list, and each createNativeModules call makes a new uploader bound to the given context.
 */
package com.meituan.grocery.android.tms.videorecorder;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.meituan.grocery.android.tms.videorecorder.videouploader.VideoMultiPartUploader;
import com.meituan.grocery.logistics.mrnservice.ReactPackageInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nonnull;

public class ReactPackageInterfaceImpl implements ReactPackageInterface {
    @Override
    public List<ReactPackage> getReactPackages() {
        List<ReactPackage> reactPackages = new ArrayList<>();

        reactPackages.add(new ReactPackage() {
            @Override
            @Nonnull
            public List<NativeModule> createNativeModules(@Nonnull ReactApplicationContext reactContext) {
                return Arrays.asList(new VideoMultiPartUploader(reactContext));
            }

            @Override
            @Nonnull
            public List<ViewManager> createViewManagers(@Nonnull ReactApplicationContext reactContext) {
                // Empty because this package adds native modules only and no native UI components.
                return Arrays.asList();
            }
        });

        return reactPackages;
    }
}
