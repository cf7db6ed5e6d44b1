/*
 * Retrofit interface that posts a string to sign as a JSON body and receives a BaseResponse
 * wrapping the access key and signature used to authorize storage requests.
 */
package com.meituan.grocery.android.tms.videorecorder.videouploader;

import com.meituan.grocery.logistics.netservice.BaseResponse;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.POST;

public interface IMultiUploadSignatureService {

    @POST("/api/m/tms/tes-b/common/generateMultiUploadSignature")
    Call<BaseResponse<UploadSignature>> getSignature(@Body SignatureRequest request);
}
