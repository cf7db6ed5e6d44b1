/*
 * Retrofit declaration of the feature lookup: a PandaRequest is posted as the body, and the reply
 * arrives as an Observable of BaseResponse.
 */
package com.meituan.android.grocery.gms.panda;

import com.meituan.grocery.logistics.netservice.BaseResponse;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.POST;

import rx.Observable;

public interface PandaService {
  @POST("/api/m/gray/config/codeFeature/appKeyFeatureId")
  Observable<BaseResponse<PandaResponse>> appKeyFeatureId(@Body PandaRequest pandaRequest);
}
