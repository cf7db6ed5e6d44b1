/*
 * A Retrofit-style API declaration for a form-encoded POST to api/log. It sends the bundle status
 * in the Referer header, a version as query parameter v and the payload as form field c, and
 * returns the response body as an rx Observable.
 */
package com.meituan.android.mrn.monitor;

import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.Header;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Query;

import rx.Observable;

public interface IMRNApiLog {
    @FormUrlEncoded
    @POST("api/log")
    Observable<ResponseBody> log(@Header("Referer") String bundleStatus,
                                 @Query("v") String version,
                                 @Field("c") String data);
}
