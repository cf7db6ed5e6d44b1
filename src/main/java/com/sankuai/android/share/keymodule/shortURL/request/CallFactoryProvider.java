/*
 * Lazily creates one shared RawCall.Factory through ShareCallFactoryUtil using double-checked
 * locking, so every later call returns the cached instance.
 */
package com.sankuai.android.share.keymodule.shortURL.request;

import android.content.Context;

import com.sankuai.android.share.util.ShareCallFactoryUtil;
import com.sankuai.meituan.retrofit2.raw.RawCall;

public class CallFactoryProvider
{
    /**
     * Volatile so a thread that sees it non-null outside the lock also sees the fully built
     * factory.
     */
    private static volatile RawCall.Factory callFactory;

    public static RawCall.Factory getCallFactory(Context context) {
        if (callFactory == null) {
            synchronized (CallFactoryProvider.class) {
                if (callFactory == null) {
                    callFactory = ShareCallFactoryUtil.getCallFactory();
                }
            }
        }
        return callFactory;
    }
}
