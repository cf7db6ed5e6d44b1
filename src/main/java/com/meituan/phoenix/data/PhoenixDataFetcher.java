/*
 * Requests an appkey's CDN city list through Retrofit. A usable answer is written to
 * PhoenixDataStore and then put in PhoenixDataCache; a failure is only logged. A fresh Retrofit
 * service is built on every fetch call.
 */
package com.meituan.phoenix.data;

import com.meituan.android.singleton.CallFactorySingleton;
import com.meituan.phoenix.util.PhoenixLogger;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback2;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;

/**
 * Fetches the CDN city list of an appkey; a good answer is stored and cached.
 */
public final class PhoenixDataFetcher {
    static final String BASE_URL = "https://phoenix.example.com/";

    private PhoenixDataFetcher() {
    }

    public static void fetch(final String appkey) {
        // Uses the "urlconnection" call factory, and Gson to parse the body into CdnCityList.
        PhoenixDataService service = new Retrofit.Builder().baseUrl(BASE_URL)
                .callFactory(CallFactorySingleton.getInstance("urlconnection"))
                .addConverterFactory(GsonConverterFactory.create()).build().create(PhoenixDataService.class);
        service.getPhoenixData(appkey).enqueue(new Callback2<CdnCityList>() {
            @Override
            public void onResponse(Call<CdnCityList> call, Response<CdnCityList> response) {
                // A null response, a null body or a body without data leaves the stored and cached
                // lists as they were.
                CdnCityList list = response == null ? null : response.body();
                if (list != null && list.getData() != null) {
                    PhoenixDataStore.save(appkey, list);
                    PhoenixDataCache.getInstance().put(appkey, list);
                }
            }

            @Override
            public void onFailure(Call<CdnCityList> call, Throwable t) {
                // Nothing is retried; another fetch call is needed.
                PhoenixLogger.log("PhoenixDataFetcher", "fetch %s failed: %s", appkey, t);
            }
        });
    }
}
