/*
 * Declares one GET call whose appkey query parameter repeats once for each value passed, answered
 * as a CdnCityList.
 */
package com.meituan.phoenix.data;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Query;

public interface PhoenixDataService {

    @GET("/sully/v2/native/api/getSourceCityCdnList")
    Call<CdnCityList> getPhoenixData(@Query(value = "appkey") String... appkeys);
}
