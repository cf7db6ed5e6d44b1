/*
 * Lets JavaScript keep the screen awake by setting or clearing FLAG_KEEP_SCREEN_ON on the window
 * of the current activity. The flag belongs to that window, so it affects only that activity.
 */
package com.meituan.android.grocery.das.scanner;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import javax.annotation.Nonnull;

public class IdleModule extends ReactContextBaseJavaModule {

    public IdleModule(@Nonnull ReactApplicationContext reactApplicationContext) {
        super(reactApplicationContext);
    }

    @ReactMethod
    public void keepScreenOn(boolean enable) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            // If there is no current activity, the call is ignored.
            return;
        }
        // The window flags are changed on the UI thread of the activity.
        activity.runOnUiThread(() -> {
            Window window = activity.getWindow();
            if (window == null) {
                return;
            }
            if (enable) {
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
    }

    @Nonnull
    @Override
    public String getName() {
        // JavaScript looks up this module by this name.
        return "IdleModule";
    }
}
