// Stand-in for the in-house location SDK (outside code): makes the locator (m).
package com.meituan.android.common.locate;

import android.content.Context;

import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.raw.RawCall;

public class MasterLocatorFactoryImpl {
    /**
     * @param callFactory network call factory of the SDK's server requests (unused here)
     * @param interceptor request interceptor of those requests (unused here)
     * @param authKey     the app's key for the location service
     */
    public m createMasterLocator(Context context, RawCall.Factory callFactory, Interceptor interceptor, String authKey,
                                             int mode, int flags) {
        return new m(context, authKey);
    }
}
