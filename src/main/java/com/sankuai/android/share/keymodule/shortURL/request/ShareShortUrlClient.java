/*
 * Sends a long URL to the short-link service as a POST body and returns an unexecuted Call for a
 * ShareShortUrlBean, which the caller must execute or enqueue. One client is built lazily with
 * double-checked locking, and its Retrofit uses the shared call factory and the Gson converter
 * that decodes the response.
 */
package com.sankuai.android.share.keymodule.shortURL.request;

import android.content.Context;

import com.sankuai.android.share.util.RequestIdUtil;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Retrofit;

import java.util.HashMap;
import java.util.Map;

public class ShareShortUrlClient {
    private static final String BASE_URL = "https://short-url.example";
    private static volatile ShareShortUrlClient instance;
    private Retrofit retrofit;

    private ShareShortUrlClient(Context context) {
        retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .callFactory(CallFactoryProvider.getCallFactory(context))
                .addConverterFactory(ConverterFactoryProvider.getConverterFactory())
                .build();
    }

    public static ShareShortUrlClient getInstance(Context context) {
        if (instance == null) {
            synchronized (ShareShortUrlClient.class) {
                if (instance == null) {
                    // Only the first caller's Context reaches the constructor; contexts passed on
                    // later calls are not used.
                    instance = new ShareShortUrlClient(context);
                }
            }
        }
        return instance;
    }

    public Call<ShareShortUrlBean> requestShortUrl(String longUrl) {
        Map<String, Object> paramsMap = new HashMap<>();
        // Each request gets a fresh id from RequestIdUtil.create(6) alongside the long URL, and
        // the whole map is serialized as the JSON body.
        paramsMap.put("requestId", RequestIdUtil.create(6));
        paramsMap.put("longUrl", longUrl);

        ShareShortUrlRetrofitService service = retrofit.create(
                ShareShortUrlRetrofitService.class);
        return service.getShareShortUrl(paramsMap);
    }

}
