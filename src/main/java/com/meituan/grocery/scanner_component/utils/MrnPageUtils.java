package com.meituan.grocery.scanner_component.utils;

import android.app.Activity;

import com.facebook.react.bridge.ReactContext;
import com.meituan.grocery.logistics.mrn.container.activity.GroceryMrnActivity;
import com.meituan.grocery.logistics.mrn.service.MrnContextHolder;

public class MrnPageUtils {

    /**
     * Returns the mrnKey of the activity behind the active MRN React context, or "UN_KNOWN" when any
     * step of the lookup is null or the activity is not a GroceryMrnActivity.
     */
    public static String getCurrentPageName() {
        String currentPageName = "UN_KNOWN";
        GroceryMrnActivity groceryMrnActivity = null;
        try {
            // The React context of the MRN page in front, as the app's context holder keeps it.
            ReactContext context = MrnContextHolder.getInstance().getActiveReactContext();
            if (context != null) {
                Activity activity = context.getCurrentActivity();
                if (activity instanceof GroceryMrnActivity) {
                    groceryMrnActivity = (GroceryMrnActivity) activity;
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
