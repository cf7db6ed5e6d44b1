/*
 * Retrofit interface for the location reporter. Both POST calls take their full path per call
 * through @Url instead of a fixed annotation path.
 */
package com.meituan.android.grocery.gms.business.location.reporter;

import com.google.gson.JsonObject;
import com.meituan.android.grocery.gms.business.location.reporter.entity.DriverStatus;
import com.meituan.grocery.logistics.netservice.BaseResponse;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Url;

import rx.Observable;

public interface ReportService {
    /**
     * Sends the location payload as a JSON body to the given path.
     */
    @POST
    Observable<BaseResponse<Object>> reportLocation(@Url String uri, @Body JsonObject jsonObject);

    @POST
    Observable<BaseResponse<DriverStatus>> fetchDriverStatus(@Url String uri);
}
