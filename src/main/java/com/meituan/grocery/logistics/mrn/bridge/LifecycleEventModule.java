/*
 * React Native module that registers itself as a lifecycle listener on its
 * ReactApplicationContext. On every host resume it hands that context to the MrnContextHolder
 * singleton, so the holder gets the context of the most recent resume. Pause and destroy events
 * are ignored.
 */
package com.meituan.grocery.logistics.mrn.bridge;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.mrn.service.MrnContextHolder;

import javax.annotation.Nonnull;

/**
 * 使用LifecycleEventModule获取到ReactContext，把reactContext在host.resume时候交给MrnContextHolder持有
 */
public class LifecycleEventModule extends ReactContextBaseJavaModule implements LifecycleEventListener {

    private final ReactApplicationContext mReactContext;

    public LifecycleEventModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        // Registering at construction means every later host resume of this context reaches
        // onHostResume.
        reactContext.addLifecycleEventListener(this);
        mReactContext = reactContext;
    }

    private static final String TAG = "LifecycleEventModule";

    @Override
    public void onHostResume() {
        AppLogger.info(TAG, "onHostResume" + mReactContext.toString());
        MrnContextHolder.getInstance().setReactContext(mReactContext);
    }

    @Nonnull
    @Override
    public String getName() {
        // React Native exposes the module to JavaScript under this name, so changing TAG changes
        // the name scripts must use.
        return TAG;
    }

    @Override
    public void onHostPause() {
        //do nothing
    }

    @Override
    public void onHostDestroy() {
        //do nothing
    }
}
