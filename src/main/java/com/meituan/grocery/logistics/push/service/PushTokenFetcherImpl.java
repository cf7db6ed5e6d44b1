/*
 * Exposes the push SDK's current token through the app's IPushTokenFetcher service interface.
 */
package com.meituan.grocery.logistics.push.service;

import android.content.Context;

import com.dianping.base.push.pushservice.PushManager;
import com.meituan.grocery.logistics.jservice.push.IPushTokenFetcher;

public class PushTokenFetcherImpl implements IPushTokenFetcher {

    @Override
    public String fetchToken(Context context) {
        return PushManager.getToken(context);
    }
}
