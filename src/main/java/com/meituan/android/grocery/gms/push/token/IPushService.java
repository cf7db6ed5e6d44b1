/*
 * Retrofit endpoint that uploads a device's push token; the body is a serialised
 * PushTokenReportParam and the reply arrives as an RxJava Observable.
 */
package com.meituan.android.grocery.gms.push.token;

import com.meituan.grocery.logistics.netservice.BaseResponse;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.POST;

import rx.Observable;

public interface IPushService {

    @POST("/api/m/announcement/uploadPushToken")
    Observable<BaseResponse<Object>> reportPushToken(@Body PushTokenReportParam param);
}
