/*
 * Base class for MRN MSI APIs. It recovers the ReactApplicationContext from an MsiCallback by
 * following the callback, then its activity context, then that context's Context. A null at any
 * link, or a Context of another type, throws AssertionError instead of returning null.
 */
package com.meituan.android.mrn.msi.api;

import android.content.Context;
import android.support.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiCallback;
import com.meituan.msi.context.ActivityContext;

public class BaseMrnMsiApi implements IMsiApi {

    /**
     * AssertionError is an Error, not an Exception, so callers that catch only Exception let it
     * through; NestedScrollApi catches Throwable and reports ERR_CATCH.
     */
    @NonNull
    protected ReactApplicationContext getReactContext(@NonNull MsiCallback msiContext) {
        if (msiContext == null) {
            throw new AssertionError("Tried to get ReactApplicationContext even though NativeModule wasn't instantiated with one: msiContext is null");
        }

        ActivityContext activityContext = msiContext.getActivityContext();
        if (activityContext == null) {
            throw new AssertionError("Tried to get ReactApplicationContext even though NativeModule wasn't instantiated with one: activityContext is null");
        }

        Context context = activityContext.getContext();

        if (!(context instanceof ReactApplicationContext)) {
            throw new AssertionError("Tried to get ReactApplicationContext even though NativeModule wasn't instantiated with one");
        }
        return (ReactApplicationContext) context;
    }
}
