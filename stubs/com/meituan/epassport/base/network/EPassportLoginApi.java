// Stand-in for the EPassport SDK's login service (outside code): the merchant server's login, SMS, sign-up and
// logout requests (form posts answering the SDK's {data} / {error} envelope), made through McManager.
package com.meituan.epassport.base.network;

import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.NormalResponse;
import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.sankuai.meituan.retrofit2.http.FieldMap;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.POST;

import java.util.Map;

import rx.Observable;

public interface EPassportLoginApi {
    @FormUrlEncoded
    @POST("bizapi/login/password")
    Observable<EPassportApiResponse<TokenBaseModel>> loginByPassword(@FieldMap Map<String, String> form);

    @FormUrlEncoded
    @POST("bizapi/login/sms")
    Observable<EPassportApiResponse<NormalResponse>> sendSmsCode(@FieldMap Map<String, String> form);

    @FormUrlEncoded
    @POST("bizapi/login/mobile")
    Observable<EPassportApiResponse<TokenBaseModel>> loginByMobile(@FieldMap Map<String, String> form);

    @FormUrlEncoded
    @POST("bizapi/signup")
    Observable<EPassportApiResponse<TokenBaseModel>> signUp(@FieldMap Map<String, String> form);

    @FormUrlEncoded
    @POST("bizapi/logout")
    Observable<EPassportApiResponse<NormalResponse>> logout(@FieldMap Map<String, String> form);
}
