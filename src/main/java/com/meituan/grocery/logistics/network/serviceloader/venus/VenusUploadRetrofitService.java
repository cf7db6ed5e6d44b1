package com.meituan.grocery.logistics.network.serviceloader.venus;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.ab;
import com.sankuai.meituan.retrofit2.http.Header;
import com.sankuai.meituan.retrofit2.http.Multipart;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Part;
import com.sankuai.meituan.retrofit2.http.Path;
import com.sankuai.meituan.retrofit2.http.Query;

public interface VenusUploadRetrofitService {

    /**
     * The bucket fills the path segment, token and client-id travel as headers, and type goes as a
     * query parameter.
     */
    @Multipart
    @POST(a = "extrastorage/new/{bucket}")
    Call<VenusUploadResponse> upload(@Path(a = "bucket") String bucket,
                                     @Header(a = "token") String token,
                                     @Header(a = "client-id") String clientId,
                                     @Part ab.b_2 file,
                                     @Query(a = "type") String type);
}
