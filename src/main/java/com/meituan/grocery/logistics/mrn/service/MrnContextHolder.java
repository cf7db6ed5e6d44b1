/*
 * Keeps one process-wide ReactApplicationContext. Callers store it with setReactContext and read
 * it back either unconditionally or, through getActiveReactContext, only while the resumed
 * activity is an MRN container.
 */
package com.meituan.grocery.logistics.mrn.service;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.facebook.react.bridge.ReactApplicationContext;
import com.meituan.android.mrn.container.MRNBaseActivity;
import com.meituan.grocery.logistics.base.utils.lifecycle.ApplicationStatusHelper;

public class MrnContextHolder {

    private ReactApplicationContext reactContext = null;

    private MrnContextHolder() {
    }

    /**
     * The nested holder class is loaded on the first getInstance call, so the single instance is
     * created lazily without explicit locking.
     */
    private static class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        private static final MrnContextHolder INSTANCE = new MrnContextHolder();
    }

    public void setReactContext(ReactApplicationContext context) {
        reactContext = context;
    }

    public ReactApplicationContext getActiveReactContext() {
        // Any activity other than an MRNBaseActivity, including a null one, makes this return null
        // even when a context has been stored.
        Activity activity = ApplicationStatusHelper.getInstance().getResumedActivity();
        //判断当前显示的页面是 MRN 页面，才能返回reactContext
        if (activity instanceof MRNBaseActivity) {
            return reactContext;
        }
        return null;
    }

    public ReactApplicationContext getReactContext() {
        return reactContext;
    }

    public static MrnContextHolder getInstance() {
        return MrnContextHolder.SingletonHolder.INSTANCE;
    }
}
