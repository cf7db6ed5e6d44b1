/*
 * Declares the multipart upload endpoint. It is a POST to extrastorage/new/{bucket}, resolved
 * against whichever base URL the Retrofit instance was built with, carrying token and client-id
 * headers, one file part and a type query parameter.
 */
package com.meituan.grocery.logistics.network.serviceloader.venus;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.MultipartBody;
import com.sankuai.meituan.retrofit2.http.Header;
import com.sankuai.meituan.retrofit2.http.Multipart;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Part;
import com.sankuai.meituan.retrofit2.http.Path;
import com.sankuai.meituan.retrofit2.http.Query;

public interface VenusUploadRetrofitService {

    /**
     * The uploader fills the type query with the account type and names the file part with a hash
     * of the file name.
     */
    @Multipart
    @POST("extrastorage/new/{bucket}")
    Call<VenusUploadResponse> upload(@Path("bucket") String bucket,
                                     @Header("token") String token,
                                     @Header("client-id") String clientId,
                                     @Part MultipartBody.Part file,
                                     @Query("type") String type);
}
