/*
 * Lazily built, process-wide holder of one Retrofit instance for the favorites API, wired with the
 * shared call factory, Gson conversion and an RxJava call adapter. Each request method creates a
 * BaseApiRetrofitService proxy from that Retrofit and forwards to it. Where ids arrive as a String
 * array, they are first joined into one comma-separated value.
 */
package com.sankuai.android.favorite.rx.retrofit;

import android.content.Context;

import com.meituan.android.singleton.CallFactorySingleton;
import com.sankuai.android.favorite.rx.model.FavoriteResponse;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;

import java.util.Map;

public class FavoriteApiClient {
    private static final String BASE_URL = "https://api.example/";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built client to
     * other threads.
     */
    private static volatile FavoriteApiClient instance;
    private Retrofit retrofit;

    private FavoriteApiClient(Context context) {
        this.retrofit = new Retrofit.Builder().baseUrl(BASE_URL).callFactory(CallFactorySingleton.getInstance("oknv")).addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build();
    }

    public static FavoriteApiClient getInstance(Context context) {
        if (instance == null) {
            synchronized (FavoriteApiClient.class) {
                if (instance == null) {
                    instance = new FavoriteApiClient(context);
                }
            }
        }
        return instance;
    }

    public Retrofit getRetrofit() {
        return this.retrofit;
    }

    public Call<FavoriteResponse> deleteFavorite2(long userId, String token, String[] ids) {
        return this.retrofit.create(BaseApiRetrofitService.class).deleteFavorite(userId, token, joinIds(ids));
    }

    public Call<FavoriteResponse> addFavorite2(long userId, String token, long cityId, String type, String ids) {
        return this.retrofit.create(BaseApiRetrofitService.class).addFavorite(userId, token, cityId, type, ids);
    }

    /**
     * Same endpoint as addFavorite2, but the ids arrive as an array and are joined before sending.
     */
    public Call<FavoriteResponse> addFavoriteWithIds(long userId, String token, long cityId, String type, String[] ids) {
        return this.retrofit.create(BaseApiRetrofitService.class).addFavorite(userId, token, cityId, type, joinIds(ids));
    }

    public Call<FavoriteResponse> addFavoriteNew2(Map<String, Object> map) {
        return this.retrofit.create(BaseApiRetrofitService.class).addFavoriteNew(map);
    }

    /**
     * For {"1","2"} the builder holds "1,2," and the trailing comma is cut, giving "1,2". An empty
     * array leaves the builder empty, so substring(0, -1) throws StringIndexOutOfBoundsException;
     * a null array throws NullPointerException.
     */
    private String joinIds(String[] ids) {
        StringBuilder stringBuilder = new StringBuilder();
        for (String id : ids) {
            stringBuilder.append(id);
            stringBuilder.append(",");
        }
        return stringBuilder.substring(0, stringBuilder.length() - 1);
    }
}
