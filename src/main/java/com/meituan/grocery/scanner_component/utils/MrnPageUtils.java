package com.meituan.grocery.scanner_component.utils;

import android.app.Activity;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.meituan.android.mrn.engine.MRNInstance;
import com.meituan.android.mrn.engine.MRNInstanceManager;
import com.meituan.grocery.logistics.mrn.container.activity.GroceryMrnActivity;

public class MrnPageUtils {

    /**
     * Returns the mrnKey of the activity behind the current MRN instance, or "UN_KNOWN" when any
     * step of the lookup is null or the activity is not a GroceryMrnActivity.
     */
    public static String getCurrentPageName() {
        String currentPageName = "UN_KNOWN";
        GroceryMrnActivity groceryMrnActivity = null;
        try {
            MRNInstance reactContext = MRNInstanceManager.getInstance().getCurrentInstance();
            if (reactContext != null) {
                ReactInstanceManager reactInstance = reactContext.getReactInstanceManager();
                if (reactInstance != null) {
                    ReactContext context = reactInstance.getCurrentReactContext();
                    if (context != null) {
                        Activity activity = context.getCurrentActivity();
                        if (activity instanceof GroceryMrnActivity) {
                            groceryMrnActivity = (GroceryMrnActivity) activity;
                        }
                    }
                }
            }
            if (groceryMrnActivity != null) {
                currentPageName = groceryMrnActivity.mrnKey();
            }
        } catch (Exception e) {
            // Any exception during the lookup also yields "UN_KNOWN" instead of being thrown to
            // the caller.
            currentPageName = "UN_KNOWN";
        }
        return currentPageName;
    }
}
