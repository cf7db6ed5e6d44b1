/*
 * Declares the Retrofit endpoints the login flow calls, each returning an RxJava Observable that
 * performs the HTTP call only when subscribed. RetrofitManager.getService builds an implementation
 * for a given base URL, so the relative paths here resolve against it, and the sson, xa and pass
 * path groups can be pointed at different hosts by passing different base URLs. Parameters marked
 * @Body are serialized to JSON by the Gson converter, and responses are parsed into the declared
 * types. Parameters marked @Query, @Path and @Header are filled in on each call. The interface
 * holds no state, so the order of calls is decided entirely by its callers.
 */
package com.meituan.ssologin.retrofit;

import com.meituan.ssologin.entity.request.AccountChannelLoginRequest;
import com.meituan.ssologin.entity.request.AccountChannelRequestDTO;
import com.meituan.ssologin.entity.request.AccountListRequestDTO;
import com.meituan.ssologin.entity.request.AssociateAssistedRequestCodeRequestDTO;
import com.meituan.ssologin.entity.request.AuthH5ApproveRequest;
import com.meituan.ssologin.entity.request.CaptchaRequest;
import com.meituan.ssologin.entity.request.CheckTodoRequest;
import com.meituan.ssologin.entity.request.CheckedPhoneAndMisRequest;
import com.meituan.ssologin.entity.request.LoginUserVO;
import com.meituan.ssologin.entity.request.LogoutRequest;
import com.meituan.ssologin.entity.request.MobileAccountListReq;
import com.meituan.ssologin.entity.request.NativeCommonSmsCodeRequestDTO;
import com.meituan.ssologin.entity.request.NativeMobileLoginSmsCodeRequestDTO;
import com.meituan.ssologin.entity.request.NativeMobileSmsCodeLoginRequestDTO;
import com.meituan.ssologin.entity.request.NativeMobileVoiceCodeRequestDTO;
import com.meituan.ssologin.entity.request.NativeSelectMobileAccountLoginReq;
import com.meituan.ssologin.entity.request.NativeTrustedDeviceDTO;
import com.meituan.ssologin.entity.request.PwdAuthRequest;
import com.meituan.ssologin.entity.request.PwdLoginRequest;
import com.meituan.ssologin.entity.request.ResetPasswordRequest;
import com.meituan.ssologin.entity.request.SendIamSmsCaptchaRequest;
import com.meituan.ssologin.entity.request.SendSmsCodeRequest;
import com.meituan.ssologin.entity.request.SmsLoginRequest;
import com.meituan.ssologin.entity.request.TgcLoginRequest;
import com.meituan.ssologin.entity.request.VerifyIamImgCaptchaRequest;
import com.meituan.ssologin.entity.request.VerifyIamSmsCaptchaRequest;
import com.meituan.ssologin.entity.request.VerifySmsCaptchaRequest;
import com.meituan.ssologin.entity.response.AccountChannelResponseVO;
import com.meituan.ssologin.entity.response.AccountListResponse;
import com.meituan.ssologin.entity.response.AssociateAssistedRequestCodeResponseVO;
import com.meituan.ssologin.entity.response.AuthH5ApproveResponse;
import com.meituan.ssologin.entity.response.CheckCaptchaResponse;
import com.meituan.ssologin.entity.response.CheckedPhoneAndMisResponse;
import com.meituan.ssologin.entity.response.DegradedResponse;
import com.meituan.ssologin.entity.response.DeleteDeviceResponse;
import com.meituan.ssologin.entity.response.DeviceBaseResponse;
import com.meituan.ssologin.entity.response.DeviceListResponse;
import com.meituan.ssologin.entity.response.EnableAccountResponse;
import com.meituan.ssologin.entity.response.EncryptionKeyResponse;
import com.meituan.ssologin.entity.response.IamBaseResponse;
import com.meituan.ssologin.entity.response.IamImgCaptchaResponse;
import com.meituan.ssologin.entity.response.LoginImgCaptchaResponse;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.entity.response.LoginWaysResponse;
import com.meituan.ssologin.entity.response.SelectAccountListResponse;
import com.meituan.ssologin.entity.response.SendSmsCodeResponse;
import com.meituan.ssologin.entity.response.TgcLoginResponse;
import com.meituan.ssologin.entity.response.YodaCodeResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Paths have no leading slash, so Retrofit appends them to the base URL's path instead of
 * replacing it, and Retrofit.Builder rejects a base URL that does not end in a slash. The xa
 * device calls send the caller's cookie explicitly along with a fixed X-Requested-With header, and
 * their results are wrapped in the generic DeviceBaseResponse.
 */
public interface NetService {

    /**
     * Posts the TgcLoginRequest as JSON and adds headers named u, uu and al from the three string
     * arguments; Retrofit leaves out any header whose argument is null. getAuthApprove sends the
     * same three headers.
     */
    @POST("sson/native/oauth/tgcLogin")
    Observable<TgcLoginResponse> getSsoId(@Body TgcLoginRequest request, @Header("u") String username, @Header("uu") String usernameSSo, @Header("al") String algoName);

    /**
     * Uses the same request type as getSsoId, but under the mfa path and without the three extra
     * headers.
     */
    @POST("sson/native/oauth/mfa/tgcLogin")
    Observable<TgcLoginResponse> getSsoIdAuth(@Body TgcLoginRequest request);

    /**
     * Takes PwdLoginRequest, the same body type that pwdLogin posts.
     */
    @POST("sson/login/getEncryptionKey")
    Observable<EncryptionKeyResponse> getEncryptionKey(@Body PwdLoginRequest request);

    /**
     * The clientId is appended as a URL-encoded query parameter, and a null clientId drops the
     * parameter entirely.
     */
    @GET("sson/native/mobile/system/config")
    Observable<EnableAccountResponse> enableSelectAccountLogin(@Query("clientId") String clientId);

    /**
     * AccountListRequestDTO is also the body of changeAccount; listAccount posts to a similar path
     * without the oauth segment and gets a different response type.
     */
    @POST("sson/native/oauth/mobile/account/list")
    Observable<AccountListResponse> getAccountList(@Body AccountListRequestDTO request);

    //账号密码登录
    @POST("sson/native/mfa/login/pwd")
    Observable<LoginResponse> pwdLogin(@Body PwdLoginRequest request);

    //短信验证码登录
    @POST("sson/native/mfa/login/smsCode")
    Observable<LoginResponse> smsLogin(@Body SmsLoginRequest request);

    //校验验证码
    @POST("sson/native/login/auth/smsCode")
    Observable<LoginResponse> verifySmsCaptcha(@Body VerifySmsCaptchaRequest request);

    /**
     * LoginUserVO is the shared body for the faceVerify, associateAssisted, faceCode and
     * trusted-device faceVerify calls, each sent to its own path.
     */
    @POST("sson/native/login/auth/faceVerify")
    Observable<LoginResponse> chechYodaResponse(@Body LoginUserVO request);

    /**
     * Returns LoginResponse like the other auth steps, so callers can handle its result the same
     * way as a login outcome.
     */
    @POST("sson/native/login/auth/associateAssisted")
    Observable<LoginResponse> loginAssistResponse(@Body LoginUserVO request);

    //发送登录验证码
    @POST("sson/native/login/sendSmsCode")
    Observable<SendSmsCodeResponse> sendLoginSmsCode(@Body SendSmsCodeRequest request);

    //获取faceCode
    @POST("sson/native/login/faceCode")
    Observable<YodaCodeResponse> getYodaRequestCode(@Body LoginUserVO request);

    //发送短信验证码
    @POST("sson/native/send/smsCode")
    Observable<SendSmsCodeResponse> sendCommonSmsCode(@Body NativeCommonSmsCodeRequestDTO request);

    //受信设备校验短信验证码
    @POST("sson/native/trusted/device/auth/smsCode")
    Observable<LoginResponse> verifyCommonCaptcha(@Body NativeTrustedDeviceDTO request);

    //受信设备刷脸
    @POST("sson/native/trusted/device/auth/faceVerify")
    Observable<LoginResponse> chechDeviceYodaResponse(@Body LoginUserVO request);

    /**
     * Parameterless GET; like every method here, it still passes through the shared client's
     * interceptors, which add the date, signature and client headers.
     */
    @GET("sson/native/switch/h5")
    Observable<DegradedResponse> getDegradedMethod();
    //认证接口
    @POST("sson/h5/xm/auth/approve")
    Observable<AuthH5ApproveResponse> getAuthApprove(@Body AuthH5ApproveRequest request, @Header("u") String username, @Header("uu") String usernameSSo, @Header("al") String algoName);
    /**
     * Returns SelectAccountListResponse with a MobileAccountListReq body, unlike getAccountList,
     * which uses the oauth path and AccountListRequestDTO.
     */
    @POST("sson/native/mobile/account/list")
    Observable<SelectAccountListResponse> listAccount(@Body MobileAccountListReq request);
    //选择账号登录
    @POST("sson/native/mobile/select/account/login")
    Observable<LoginResponse> selectAccountLogin(@Body NativeSelectMobileAccountLoginReq request);

    //切换账号登录
    @POST("sson/native/oauth/mobile/switch/account/login")
    Observable<LoginResponse> changeAccount(@Body AccountListRequestDTO request);
    //发送短信验证码2
    @POST("sson/native/mobile/sendSmsCode")
    Observable<SendSmsCodeResponse> sendSmsCode(@Body NativeMobileLoginSmsCodeRequestDTO request);
    //发送语音验证码
    @POST("sson/native/mobile/sendVoice")
    Observable<SendSmsCodeResponse> sendVoiceCode(@Body NativeMobileVoiceCodeRequestDTO request);
    //校验手机号
    @PUT("sson/native/login/checkMobile")
    Observable<CheckedPhoneAndMisResponse> checkedPhoneAndMis(@Body CheckedPhoneAndMisRequest request);
    //第三方登录渠道查询接口
    @POST("sson/native/third/auth/channel")
    Observable<AccountChannelResponseVO> getAccountChannelInfo(@Body AccountChannelRequestDTO requestDTO);
    //第三方平台登录
    @POST("sson/native/third/auth/login")
    Observable<LoginResponse> checkThirdLogin(@Body AccountChannelLoginRequest requestDTO);

    //查询默认登录方式
    @GET("sson/native/login/defaultLoginWays")
    Observable<LoginWaysResponse> queryDefaultLoginWays();
    //查询登录方式
    @GET("sson/native/login/loginWays")
    Observable<LoginWaysResponse> queryLoginWays(@Query("mis") String mis);
    //密码校验
    @POST("sson/native/login/auth/pwd")
    Observable<LoginResponse> pwdAuth(@Body PwdAuthRequest requestDTO);

    /**
     * 待办登录
     */
    @POST("sson/native/oauth/getAccessToken")
    Observable<LoginResponse> checkTodoLogin(@Body CheckTodoRequest request);

    /**
     * 授权码发放
     */
    @POST("sson/associateassisted/ticket")
    Observable<AssociateAssistedRequestCodeResponseVO>  checkAssisted(@Body AssociateAssistedRequestCodeRequestDTO requestDTO);

    // 登出
    @POST("sson/native/oauth/tgcLogout")
    Observable<Object> logout(@Body LogoutRequest request);

    // device
    @GET("xa/device")
    @Headers("X-Requested-With:XMLHttpRequest")
    Observable<DeviceBaseResponse<DeviceListResponse>> queryDevices(@Header("Cookie") String cookie);

    /**
     * The deviceId replaces {deviceId} in the path and is URL-encoded by Retrofit; a null deviceId
     * makes Retrofit throw while building the request.
     */
    @DELETE("xa/device/{deviceId}")
    @Headers("X-Requested-With:XMLHttpRequest")
    Observable<DeviceBaseResponse<DeleteDeviceResponse>> deleteDevice(@Header("Cookie") String cookie, @Path("deviceId") String deviceId);

    /**
     * 检查图形验证码
     */
    @GET("sson/native/login/captcha/check")
    Observable<CheckCaptchaResponse> checkCaptcha(@Query("account") String account, @Query("deviceId") String deviceId, @Query("captcha") String captcha);

    /**
     * 图形验证码
     */
    @POST("sson/native/login/captcha")
    Observable<LoginImgCaptchaResponse> getLoginImgCaptcha(@Body CaptchaRequest request);

    /**
     * Posts to the same path as smsLogin2 but with no body, and the untyped Object result is left
     * to Gson's default mapping of JSON into maps, lists, strings, numbers and booleans.
     */
    @POST("sson/native/mobile/smscode/login")
    Observable<Object> getSmsCode();

    /**
     * Typed counterpart of getSmsCode at the same path: the NativeMobileSmsCodeLoginRequestDTO is
     * sent as the JSON body and the reply is parsed as LoginResponse.
     */
    @POST("sson/native/mobile/smscode/login")
    Observable<LoginResponse> smsLogin2(@Body NativeMobileSmsCodeLoginRequestDTO request);

    /**
     * iam 短信
     */
    @POST("pass/actions/send-sms-code")
    Observable<IamBaseResponse> sendIamSmsCaptcha(@Body SendIamSmsCaptchaRequest request);

    /**
     * iam 密码重置
     */
    @POST("pass/actions/reset")
    Observable<IamBaseResponse> resetPassword(@Body ResetPasswordRequest request);

    /**
     * iam图形验证码
     */
    @GET("pass/captcha")
    Observable<IamImgCaptchaResponse> getIamImgCaptcha(@Query("deviceId") String deviceId);

    /**
     * iam图形验证码验证
     */
    @POST("pass/captcha/verify")
    Observable<IamBaseResponse> verifyIamImgCaptcha(@Body VerifyIamImgCaptchaRequest requestDTO);

    /**
     * iam短信验证码验证
     */
    @POST("pass/actions/send-sms-code/verify")
    Observable<IamBaseResponse> verifyIamSmsCaptcha(@Body VerifyIamSmsCaptchaRequest requestDTO);


}
