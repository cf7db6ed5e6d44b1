/*
 * React Native native module that lets JavaScript trigger an upload of scan-failure images through
 * MBarStatistics. It is registered by ScanReactPackageInterfaceImpl.
 */
package com.meituan.grocery.logistics.scanner.modules;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.meituan.android.edfu.mbar.util.MBarStatistics;
import com.meituan.grocery.logistics.base.log.AppLogger;

import javax.annotation.Nonnull;

public class UploadScanFailImageModule extends ReactContextBaseJavaModule {

    private static final String TAG = "UploadScanFailImageModule";

    public UploadScanFailImageModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void uploadScanFailImage(ReadableMap map, Promise promise) {
        AppLogger.info(TAG, "uploadScanFailImage native");
        MBarStatistics.getInstance().uploadScanFailImage();
        // The promise always resolves with an empty map once the upload call returns; the map
        // argument is not read.
        promise.resolve(Arguments.createMap());
    }

    @Nonnull
    @Override
    public String getName() {
        // JavaScript looks up this module by the TAG string "UploadScanFailImageModule".
        return TAG;
    }
}
