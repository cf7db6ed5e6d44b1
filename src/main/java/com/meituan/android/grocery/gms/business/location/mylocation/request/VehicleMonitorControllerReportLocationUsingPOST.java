/*
 * Reports the driver's latitude and longitude to a grid-driver endpoint. The coordinates go as
 * query parameters on a POST, through a Service interface that Retrofit implements.
 */
package com.meituan.android.grocery.gms.business.location.mylocation.request;

import com.meituan.grocery.logistics.netservice.BaseResponse;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.QueryMap;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public final class VehicleMonitorControllerReportLocationUsingPOST implements ApiRequest<BaseResponse<String>> {

    public String latitude;
    public String longitude;
    public final Map<String, String> params = new HashMap<>();

    /**
     * Writes into the shared public params map rather than a fresh one, so entries put there by
     * callers are sent too. A null latitude or longitude leaves any earlier value for that key in
     * place.
     */
    private Map<String, String> buildParams() {
        if (latitude != null) {
            params.put("latitude", latitude);
        }
        if (longitude != null) {
            params.put("longitude", longitude);
        }
        return params;
    }

    private interface Service {
        @POST(value = "api/m/tms/bapi/gridDriver/reportLocation")
        Observable<BaseResponse<String>> execute(@QueryMap final Map<String, String> params);
    }

    @Override
    public Observable<BaseResponse<String>> request(Retrofit retrofit) {
        return retrofit.create(Service.class).execute(buildParams());
    }
}
