/*
 * Retrofit interface for the verification endpoint: the request goes as the JSON body to a path
 * relative to the client's base URL with fixed headers, and the whole response returns, keeping
 * the HTTP status beside the parsed result.
 */
package com.meituan.android.edfu.cardscanner.netservice;

import com.meituan.android.edfu.cardscanner.netservice.entity.BaseResult;
import com.meituan.android.edfu.cardscanner.netservice.entity.ImageVerifyRequest;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.Headers;
import com.sankuai.meituan.retrofit2.http.POST;

import rx.Observable;

public interface CardVerifyService {

    @Headers({"Content-type:application/json;charset=UTF-8", "retrofit-mt-request-timeout:20000"})
    @POST("api/certification/validate")
    Observable<Response<BaseResult<Object>>> verifyImage(@Body ImageVerifyRequest request);

}
