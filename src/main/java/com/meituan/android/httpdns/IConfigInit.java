/*
 * Contract for loading httpdns server settings for a city and returning them through a callback,
 * plus a tag constant.
 */
package com.meituan.android.httpdns;

import android.content.Context;

public interface IConfigInit {
    interface ConfigInitCallback {
        void onConfigLoaded(HttpDnsConfig.ServerConfig config);
    }

    void initialize(Context context, String cityId, ConfigInitCallback configInitCallback);

    String configInitTag = "ConfigInit";
}
