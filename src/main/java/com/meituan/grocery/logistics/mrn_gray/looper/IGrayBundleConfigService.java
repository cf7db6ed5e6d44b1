/*
 * Retrofit-style declaration of the config endpoint. It posts a GrayConfigRequest as the body and
 * returns an rx Observable of the wrapped BundleGrayConfig, which the fetcher subscribes to.
 */
package com.meituan.grocery.logistics.mrn_gray.looper;

import com.meituan.grocery.logistics.mrn_gray.data.bean.BundleGrayConfig;
import com.meituan.grocery.logistics.netservice.BaseResponse;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.POST;

import rx.Observable;

public interface IGrayBundleConfigService {

    @POST("/api/m/gray/config/GrayAppSpecailApiTService/getAppBundleMapConfig")
    Observable<BaseResponse<BundleGrayConfig>> getAppBundleMapConfig(@Body GrayConfigRequest request);

}
