/*
 * Gives JavaScript a promise-based trigger that asks the scanning library's statistics singleton
 * to upload its scan-failure image, then resolves with an empty map; the options argument is not
 * read.
 */
package com.meituan.grocery.scanner_component.modules;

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

    public UploadScanFailImageModule(@Nonnull ReactApplicationContext reactApplicationContext) {
        super(reactApplicationContext);
    }

    @ReactMethod
    public void uploadScanFailImage(ReadableMap options, Promise promise) {
        AppLogger.info(TAG, "uploadScanFailImage native。");
        // The promise is resolved as soon as this call returns and carries no outcome of the
        // upload.
        MBarStatistics.getInstance().uploadScanFailImage();
        promise.resolve(Arguments.createMap());
    }

    @Nonnull
    @Override
    public String getName() {
        return TAG;
    }
}
