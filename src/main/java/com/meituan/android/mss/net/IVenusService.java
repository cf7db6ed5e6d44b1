/*
 * Declares one multipart POST that sends a file part with extra headers to a full URL and returns
 * the raw reply body for the caller to decode.
 */
package com.meituan.android.mss.net;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.MultipartBody;
import com.sankuai.meituan.retrofit2.http.HeaderMap;
import com.sankuai.meituan.retrofit2.http.Multipart;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Part;
import com.sankuai.meituan.retrofit2.http.Url;

import java.util.Map;

public interface IVenusService {
    @POST
    @Multipart
    Call<ResponseBody> uploadVenus(@Url String url, @Part MultipartBody.Part file, @HeaderMap Map<String, String> metaData);
}
