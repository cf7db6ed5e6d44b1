/*
 * Exposes Bluetooth barcode-scanner control to JavaScript as the native module "DasScannerModule",
 * and hands all scanner state and detection to the static BleScannerHelper. The constructor starts
 * the helper's broadcast listening. The host resume and pause callbacks add and remove this
 * context in the helper's list, so scanner events reach JavaScript only while the host is resumed.
 * Each bridge method needs a current activity and runs the helper call on that activity's UI
 * thread.
 */
package com.meituan.android.grocery.das.scanner;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.meituan.android.grocery.das.scanner.ble.BleScannerHelper;

public class DasScannerModule extends ReactContextBaseJavaModule implements LifecycleEventListener {
    private static final String TAG = "DasScannerModule";

    public DasScannerModule(ReactApplicationContext context) {
        super(context);
        // Creating more modules does not register the receiver again, because the helper's setup
        // runs only on its first call.
        BleScannerHelper.initialize(context);
        context.addLifecycleEventListener(this);
    }

    @ReactMethod
    public void isScannerConnected(Promise promise) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            // The promise is rejected rather than resolved with false, so JavaScript can tell a
            // missing activity apart from a disconnected scanner.
            promise.reject(new IllegalStateException("currentActivity 为空"));
            return;
        }
        activity.runOnUiThread(() -> promise.resolve(BleScannerHelper.isScannerConnected()));
    }

    @ReactMethod
    public void getScannerInfo(Promise promise) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            promise.reject(new IllegalStateException("currentActivity 为空"));
            return;
        }
        // Resolves a map whose "state" is 1 when a scanner is detected and 2 when none is, with
        // the address and name added when a device is cached.
        activity.runOnUiThread(() -> promise.resolve(BleScannerHelper.createStateMap(BleScannerHelper.isScannerConnected()
                ? BleScannerHelper.STATE_CONNECTED : BleScannerHelper.STATE_DISCONNECTED)));
    }

    @ReactMethod
    public void toggleScannerMode(boolean enable) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            // With no activity the request is dropped silently, since there is no promise to
            // report it through.
            return;
        }
        activity.runOnUiThread(() -> BleScannerHelper.setKeyHookEnabled(getReactApplicationContext(), enable));
    }

    @ReactMethod
    public void jumpSystemBluetoothSettingsPage() {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            Intent intent = new Intent("android.settings.BLUETOOTH_SETTINGS");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        });
    }

    @Override
    public void onHostResume() {
        // Resume adds this context to the end of the helper's list, which makes it the target for
        // scanner events; pause removes one occurrence of it.
        BleScannerHelper.addReactContext(getReactApplicationContext());
    }

    @Override
    public void onHostPause() {
        BleScannerHelper.removeReactContext(getReactApplicationContext());
    }

    @Override
    public void onHostDestroy() {
        Log.d(TAG, "onHostDestroy");
    }

    @Override
    public String getName() {
        // JavaScript looks up this module by the TAG string.
        return TAG;
    }
}
