package com.meituan.android.loader.impl;

import android.content.Context;

/**
 * What the app tells DynLoader about itself: the device, the user and the app's name.
 */
public abstract class LoaderConfig {
    public abstract String getDeviceId(Context context);

    public abstract long getUserId(Context context);

    public abstract String getAppName(Context context);
}
