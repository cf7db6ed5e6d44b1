/*
 * Declares the HTTP endpoint for uploading one screenshot as a multipart POST, with the image as a
 * single part and the other parameters sent separately.
 */
package com.meituan.android.aiot.player.hikplayer.uploadImage;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.MultipartBody;
import com.sankuai.meituan.retrofit2.http.Multipart;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Part;
import com.sankuai.meituan.retrofit2.http.QueryMap;

import java.util.Map;

public interface AIoTDefaultUploadImageRetrofitService {
    /**
     * Each map entry becomes a query-string parameter, so metadata travels in the URL while only
     * the file part goes in the multipart body.
     */
    @Multipart
    @POST("videoPlatform/stream/screenshot/upload")
    Call<UploadImageResponeBean> upload(@Part MultipartBody.Part file, @QueryMap Map<String, Object> hashMap);
}
