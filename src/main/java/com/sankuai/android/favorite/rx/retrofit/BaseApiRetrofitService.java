/*
 * Retrofit interface for the favorites endpoints: adding by a comma-separated id list, adding from
 * a body map, and deleting. The two form-encoded calls put the user id in the path, send token
 * (and city for adding) as query parameters, and send the rest as form fields.
 */
package com.sankuai.android.favorite.rx.retrofit;

import com.sankuai.android.favorite.rx.model.FavoriteResponse;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Path;
import com.sankuai.meituan.retrofit2.http.Query;

import java.util.Map;

public interface BaseApiRetrofitService {
    @FormUrlEncoded
    @POST(value = "group/v1/user/{userid}/addCollections")
    Call<FavoriteResponse> addFavorite(@Path(value = "userid") long userId, @Query(value = "token") String token,
                                       @Query(value = "ci") long cityId, @Field(value = "type") String type,
                                       @Field(value = "ids") String ids);

    /**
     * Sends the whole map as the request body, serialized by the Gson converter that
     * FavoriteApiClient registers.
     */
    @POST(value = "collection/addCollectionsModel")
    Call<FavoriteResponse> addFavoriteNew(@Body Map<String, Object> map);

    @FormUrlEncoded
    @POST(value = "group/v1/user/{userid}/delCollections")
    Call<FavoriteResponse> deleteFavorite(@Path(value = "userid") long userId, @Query(value = "token") String token, @Field(value = "deleteIds") String deleteIds);
}
