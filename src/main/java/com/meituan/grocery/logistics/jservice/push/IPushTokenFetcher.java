/*
 * Declares a token getter that takes an Android Context, plus a string key constant.
 */
package com.meituan.grocery.logistics.jservice.push;

import android.content.Context;

/**
 * Token获取Service
 * fetchToken：获取 push token
 */
public interface IPushTokenFetcher {
    String PUSH_TOKEN = "push-token";

    String fetchToken(Context context);
}
