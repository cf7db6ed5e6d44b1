/*
 * Declares the HTTP endpoints of the account-management client as a Retrofit-style interface. Each
 * method's annotations give its POST path and say how its arguments become the request body, and
 * each returns an RxJava Observable of EPassportApiResponse that wraps a typed payload. Most
 * methods send a form-encoded body built from a map the caller supplies. A few send one named
 * field, and uploadFile sends one multipart part. ManagerApiImpl gets a generated proxy for this
 * interface from McManager and forwards every call to it, so these annotations, not that class,
 * decide what is sent.
 */
package com.meituan.epassport.manage.network;

import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.NormalResponse;
import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.meituan.epassport.manage.customer.model.CheckPhoneInfo;
import com.meituan.epassport.manage.customer.model.CustomerAccountInfo;
import com.meituan.epassport.manage.customer.model.LegalPersonInfo;
import com.meituan.epassport.manage.customer.model.LegalPersonResultInfo;
import com.meituan.epassport.manage.customer.model.QualificationTypesInfo;
import com.meituan.epassport.manage.customer.model.RecognizeLicenseInfo;
import com.meituan.epassport.manage.customer.model.SubmitInfo;
import com.meituan.epassport.manage.customer.model.UploadFileInfo;
import com.meituan.epassport.manage.forgot.model.AccInfo;
import com.meituan.epassport.manage.forgot.model.BizAccountInfo;
import com.meituan.epassport.manage.forgot.model.PhoneInfo;
import com.sankuai.meituan.retrofit2.MultipartBody;
import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.FieldMap;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.Multipart;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Part;

import java.util.Map;

import rx.Observable;

/**
 * Calls in the password, merchant-info, phone-binding and find-password groups mark FieldMap
 * encoded = true, so their map keys and values are sent as given and must already be URL-encoded.
 * The phone-change and customer groups use a plain FieldMap, which the library encodes.
 */
public interface IManagerApi {
    /*-------------------重置密码------------------*/
    @FormUrlEncoded
    @POST("gw/account/merchantModifyPassword")
    Observable<EPassportApiResponse<NormalResponse>> resetPassword(@FieldMap(encoded = true) Map<String, String> map);

    /*-------------------修改信息（商户信息）------------------*/
    @FormUrlEncoded
    @POST("/gw/account/modify/info")
    Observable<EPassportApiResponse<NormalResponse>> modifyAccountInfo(@FieldMap(encoded = true) Map<String, String> map);

    /*-------------------重置登录名（商户）------------------*/
    @FormUrlEncoded
    @POST("/gw/account/modify/name")
    Observable<EPassportApiResponse<NormalResponse>> modifyName(@FieldMap(encoded = true) Map<String, String> map);

    /**
     * Takes the same encoded map and gives the same NormalResponse as modifyName, but it posts to
     * the reset/login path.
     */
    @FormUrlEncoded
    @POST("/gw/account/reset/login")
    Observable<EPassportApiResponse<NormalResponse>> resetLoginName(@FieldMap(encoded = true) Map<String, String> map);

    /*-------------------绑定及换绑手机------------------*/
    @FormUrlEncoded
    @POST("/gw/account/mobileBind")
    Observable<EPassportApiResponse<NormalResponse>> mobileBind(@FieldMap(encoded = true) Map<String, String> map);

    /**
     * This bindPhone SMS path is separate from the old-phone and new-phone SMS paths of the
     * modifyPhone group below.
     */
    @FormUrlEncoded
    @POST("/gw/account/bindPhone/sendSmsCode")
    Observable<EPassportApiResponse<NormalResponse>> sendBindSmsCode(@FieldMap(encoded = true) Map<String, String> map);

    /*-------------------获取通行证信息------------------*/
    @FormUrlEncoded
    @POST("/gw/account/getAcctInfoV2")
    Observable<EPassportApiResponse<BizAccountInfo>> getCurrentAccountInfo(@Field("accessToken") String accessToken);

    /*-------------------通行证换绑部分:换绑老的手机------------------*/
    @FormUrlEncoded
    @POST("/gw/modifyPhone/oldPhone/sendSmsCode")
    Observable<EPassportApiResponse<NormalResponse>> sendOldMobileSmsCode(@FieldMap Map<String, String> map);

    /**
     * Second of the four modifyPhone calls. Its map is encoded by the library, so callers pass raw
     * values.
     */
    @FormUrlEncoded
    @POST("/gw/modifyPhone/oldPhone/verifySmsCode")
    Observable<EPassportApiResponse<NormalResponse>> verifyOldMobile(@FieldMap Map<String, String> map);

    /**
     * The interface does not tie this call to an earlier verifyOldMobile, so any order among the
     * four calls is up to callers.
     */
    @FormUrlEncoded
    @POST("/gw/modifyPhone/newPhone/sendSmsCode")
    Observable<EPassportApiResponse<NormalResponse>> sendNewMobileSmsCode(@FieldMap Map<String, String> map);

    /**
     * Despite its name, this posts to modifyPhone/submit and not to a verify path.
     */
    @FormUrlEncoded
    @POST("/gw/modifyPhone/submit")
    Observable<EPassportApiResponse<NormalResponse>> verifyNewMobile(@FieldMap Map<String, String> map);

    /*-------------------找回密码------------------*/
    @FormUrlEncoded
    @POST("/gw/account/merchantfindPassword/sendSmsCode")
    Observable<EPassportApiResponse<NormalResponse>> findPasswordSendSms(@FieldMap(encoded = true) Map<String, String> map);

    /**
     * Verifies the find-password SMS code with a map that is already encoded, and yields only a
     * NormalResponse.
     */
    @FormUrlEncoded
    @POST("/gw/account/merchantfindPassword/verifySmsCode")
    Observable<EPassportApiResponse<NormalResponse>> findPasswordVerifySms(@FieldMap(encoded = true) Map<String, String> map);

    /**
     * This is the only find-password call with a typed payload, a PhoneInfo.
     */
    @FormUrlEncoded
    @POST("/gw/account/merchantfindPassword/maskMobile")
    Observable<EPassportApiResponse<PhoneInfo>> findPasswordGetMaskMobile(@FieldMap(encoded = true) Map<String, String> map);

    /**
     * Posts to merchantfindPassword with no sub-path, the bare path of this group.
     */
    @FormUrlEncoded
    @POST("/gw/account/merchantfindPassword")
    Observable<EPassportApiResponse<NormalResponse>> findPasswordResetPassword(@FieldMap(encoded = true) Map<String, String> map);

    /*-------------------找回登录名及密码相关接口------------------*/
    @FormUrlEncoded
    @POST("/gw/account/merchantfindAccount/sendSmsCode")
    Observable<EPassportApiResponse<NormalResponse>> findAccAndPasswordSendSms(@FieldMap(encoded = true) Map<String, String> map);

    /**
     * This path has no leading slash, unlike its neighbours. In Retrofit it therefore resolves
     * against the base URL's path, while slash-prefixed paths resolve from the host root.
     */
    @FormUrlEncoded
    @POST("gw/account/merchantfindAccount")
    Observable<EPassportApiResponse<AccInfo>> findAccAndPasswordGetAccountList(@FieldMap(encoded = true) Map<String, String> map);

    /**
     * Posts to merchantfindPasswordByTicket, not findPasswordResetPassword's path, so the two
     * reset calls are not interchangeable.
     */
    @FormUrlEncoded
    @POST("/gw/account/merchantfindPasswordByTicket")
    Observable<EPassportApiResponse<NormalResponse>> findAccAndPasswordResetPassword(@FieldMap(encoded = true) Map<String, String> map);

    /*-------------------客户通行证找回部分------------------*/
    @FormUrlEncoded
    @POST("/gw/customerAcctFind/getCustomerAcctInfos")
    Observable<EPassportApiResponse<CustomerAccountInfo>> getCustomerAcctInfos(@FieldMap Map<String, String> map);

    /**
     * Returns QualificationTypesInfo through a plain, library-encoded form.
     */
    @FormUrlEncoded
    @POST("/gw/customerAcctFind/getQualificationTypes")
    Observable<EPassportApiResponse<QualificationTypesInfo>> getQualificationTypes(@FieldMap Map<String, String> map);

    /**
     * This path also lacks the leading slash. It returns CustomerAccountInfo, the same type as
     * getCustomerAcctInfos.
     */
    @FormUrlEncoded
    @POST("gw/customerAcctFind/getRequestCode")
    Observable<EPassportApiResponse<CustomerAccountInfo>> getRequestCode(@FieldMap Map<String, String> map);

    /**
     * Returns CheckPhoneInfo for the submitted map.
     */
    @FormUrlEncoded
    @POST("/gw/customerAcctFind/checkPhone")
    Observable<EPassportApiResponse<CheckPhoneInfo>> checkPhone(@FieldMap Map<String, String> map);

    /**
     * This is the only multipart request in the interface. The MultipartBody.Part part is sent exactly as the
     * caller built it, and no form fields go with it.
     */
    @Multipart
    @POST("/gw/upload/native")
    Observable<EPassportApiResponse<UploadFileInfo>> uploadFile(@Part MultipartBody.Part image);

    /**
     * Sent as a plain form, so anything that links it to an uploaded file must travel as a string
     * value in the map.
     */
    @FormUrlEncoded
    @POST("/gw/customerAcctFind/recognizeBusinessLicense")
    Observable<EPassportApiResponse<RecognizeLicenseInfo>> recognizeLicense(@FieldMap Map<String, String> map);

    /**
     * Values are Object, so the request layer turns each one into a string before form encoding.
     */
    @FormUrlEncoded
    @POST("/gw/customerAcctFind/submit")
    Observable<EPassportApiResponse<SubmitInfo>> infoSubmit(@FieldMap Map<String, Object> map);

    /**
     * Posts to getCustomerAcctInfosByAcct and returns the same CustomerAccountInfo type as
     * getCustomerAcctInfos.
     */
    @FormUrlEncoded
    @POST("/gw/customerAcctFind/getCustomerAcctInfosByAcct")
    Observable<EPassportApiResponse<CustomerAccountInfo>> getCustomerAcctInfosByAcc(@FieldMap Map<String, String> map);

    /**
     * Posts to checkPasswordLegal and returns CustomerAccountInfo rather than a plain
     * NormalResponse.
     */
    @FormUrlEncoded
    @POST("/gw/customerAcctFind/checkPasswordLegal")
    Observable<EPassportApiResponse<CustomerAccountInfo>> verifyPassword(@FieldMap Map<String, String> map);

    /**
     * The single form field is named token, not accessToken. The reply is the base package's
     * TokenBaseModel.
     */
    @FormUrlEncoded
    @POST("/gw/login/getBizAccount")
    Observable<EPassportApiResponse<TokenBaseModel>> getBgSources(@Field("token") String token);

    /**
     * Sends only the requestCode form field.
     */
    @FormUrlEncoded
    @POST("/gw/customerAcctFind/getLegalPersonInfo")
    Observable<EPassportApiResponse<LegalPersonInfo>> getLegalPersonInfo(@Field("requestCode") String requestCode);

    /**
     * Returns LegalPersonResultInfo, a different type from getLegalPersonInfo's LegalPersonInfo.
     */
    @FormUrlEncoded
    @POST("/gw/customerAcctFind/verifyLegalPersonInfo")
    Observable<EPassportApiResponse<LegalPersonResultInfo>> verifyLegalPersonInfo(@FieldMap Map<String, String> map);
}
