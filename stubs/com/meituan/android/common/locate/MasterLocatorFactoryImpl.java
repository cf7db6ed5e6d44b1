// Stand-in for the in-house location SDK (outside code): makes the MasterLocator.
package com.meituan.android.common.locate;

import android.content.Context;

public class MasterLocatorFactoryImpl {
    /**
     * @param callFactory network call factory of the SDK's server requests (unused here)
     * @param interceptor request interceptor of those requests (unused here)
     * @param authKey     the app's key for the location service
     */
    public MasterLocator createMasterLocator(Context context, Object callFactory, Object interceptor, String authKey,
                                             int mode, int flags) {
        return new MasterLocator(context, authKey);
    }
}
