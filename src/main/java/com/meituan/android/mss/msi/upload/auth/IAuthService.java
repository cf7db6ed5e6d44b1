/*
 * Retrofit-style service that declares one signing request returning an AuthResponse.
 */
package com.meituan.android.mss.msi.upload.auth;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.FieldMap;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.HeaderMap;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Url;

import java.util.Map;

public interface IAuthService {

    /**
     * The endpoint comes from the url argument on each call, headers come from the map, and params
     * are sent as form-encoded body fields.
     */
    @POST
    @FormUrlEncoded
    Call<AuthResponse> postAuth(@Url String url, @HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);
}
