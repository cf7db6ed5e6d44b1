package com.sankuai.android.share.keymodule.shortURL.request;

import android.content.Context;

import com.sankuai.android.share.util.ShareCallFactoryUtil;
import com.sankuai.meituan.retrofit2.raw.a_2;

public class CallFactoryProvider
{
    private static a_2.a_3 callFactory;

    /**
     * The factory is created once under the class lock. Later calls return that same instance,
     * whatever context they pass.
     */
    public static a_2.a_3 getCallFactory(Context context) {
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
