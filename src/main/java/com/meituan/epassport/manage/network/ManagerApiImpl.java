/*
 * Gives callers one shared object for every account-management request: a singleton, created on
 * first use, that implements IManagerApi by forwarding each call to a proxy of that same
 * interface. Each method gets the proxy from McManager, passes its argument through unchanged, and
 * returns the resulting Observable after RxUtils.wrap, so the endpoints differ only in which
 * interface method they call. Apart from the singleton reference the class holds no state. The
 * constructor is private, so getInstance is the only way to obtain it.
 */
package com.meituan.epassport.manage.network;

import com.meituan.epassport.base.network.McManager;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.NormalResponse;
import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.meituan.epassport.base.utils.LogUtils;
import com.meituan.epassport.base.utils.RxUtils;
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

import java.util.Map;

import rx.Observable;

/**
 * The overriding methods carry no request annotations, because the proxy that McManager builds
 * reads them from the interface.
 */
public class ManagerApiImpl implements IManagerApi {

    /**
     * volatile makes the double-checked locking in getInstance hold. Without it, another thread
     * could see a non-null reference before the constructor's writes are visible to it.
     */
    private static volatile ManagerApiImpl instance = null;

    /**
     * Private, so the single instance can only come from getInstance.
     */
    private ManagerApiImpl() {
    }

    /**
     * Returns the same object on every call once it is created. Only callers that find it null on
     * the first read take the lock.
     */
    public static ManagerApiImpl getInstance() {
        // 如果instance为空，则尝试初始化一个新实例并返回( 尝试加锁，确认再次检查是否为空[避免过度初始化] )
        if(instance == null) {
            //只在第一个初始化的过程中才会调用同步代码
            synchronized (ManagerApiImpl.class) {
                // Trace: threads A and B both pass the outer check. A enters the lock and creates
                // the instance. When B enters next, it finds the instance set here and skips
                // creation.
                if(instance == null) {
                    // Because the field is volatile, this write makes a fully built object visible
                    // to threads that read the field outside the lock.
                    instance = new ManagerApiImpl();
                    // Runs only when the instance is first created, since it sits inside both null
                    // checks.
                    LogUtils.log("ManagerApiService", "sdk version name:7.2.1");
                }
            }
        }
        return instance;
    }

    /**
     * Fetched from McManager on every request rather than kept in a field, so the object McManager
     * returns at call time is the one that sends the request.
     */
    private IManagerApi getRemoteApi() {
        return McManager.getInstance().create(IManagerApi.class);
    }

    @Override
    public Observable<EPassportApiResponse<NormalResponse>> resetPassword(Map<String, String> map) {
        // Each forwarder has this shape. The argument passes through untouched, so how it is
        // encoded depends on the interface's FieldMap settings and on what the caller put in the
        // map, and RxUtils.wrap is applied the same way to every endpoint.
        return RxUtils.wrap(getRemoteApi().resetPassword(map));
    }

    @Override
    public Observable<EPassportApiResponse<NormalResponse>> modifyAccountInfo(Map<String, String> map) {
        return RxUtils.wrap(getRemoteApi().modifyAccountInfo(map));
    }

    @Override
    public Observable<EPassportApiResponse<NormalResponse>> modifyName(Map<String, String> map) {
        return RxUtils.wrap(getRemoteApi().modifyName(map));
    }

    @Override
    public Observable<EPassportApiResponse<NormalResponse>> resetLoginName(Map<String, String> map) {
        return RxUtils.wrap(getRemoteApi().resetLoginName(map));
    }

    @Override
    public Observable<EPassportApiResponse<NormalResponse>> mobileBind(Map<String, String> map) {
        return RxUtils.wrap(getRemoteApi().mobileBind(map));
    }

    @Override
    public Observable<EPassportApiResponse<NormalResponse>> sendBindSmsCode(Map<String, String> map) {
        return RxUtils.wrap(getRemoteApi().sendBindSmsCode(map));
    }

    @Override
    public Observable<EPassportApiResponse<BizAccountInfo>> getCurrentAccountInfo(String accessToken) {
        // The token is not put into a map here. The interface turns it into the single accessToken
        // form field.
        return RxUtils.wrap(getRemoteApi().getCurrentAccountInfo(accessToken));
    }

    @Override
    public Observable<EPassportApiResponse<NormalResponse>> sendOldMobileSmsCode(Map<String, String> map) {
        return RxUtils.wrap(getRemoteApi().sendOldMobileSmsCode(map));
    }

    /**
     * These four modifyPhone forwarders keep nothing between calls, so no result of
     * verifyOldMobile reaches the later new-phone calls. Each map must carry what its request
     * needs.
     */
    @Override
    public Observable<EPassportApiResponse<NormalResponse>> verifyOldMobile(Map<String, String> map) {
        return RxUtils.wrap(getRemoteApi().verifyOldMobile(map));
    }

    @Override
    public Observable<EPassportApiResponse<NormalResponse>> sendNewMobileSmsCode(Map<String, String> map) {
        return RxUtils.wrap(getRemoteApi().sendNewMobileSmsCode(map));
    }

    @Override
    public Observable<EPassportApiResponse<NormalResponse>> verifyNewMobile(Map<String, String> map) {
        // Reaches modifyPhone/submit through the interface mapping. The verify in the name belongs
        // only to this Java method.
        return RxUtils.wrap(getRemoteApi().verifyNewMobile(map));
    }

    @Override
    public Observable<EPassportApiResponse<NormalResponse>> findPasswordSendSms(Map<String, String> map) {
        return RxUtils.wrap(getRemoteApi().findPasswordSendSms(map));
    }

    @Override
    public Observable<EPassportApiResponse<NormalResponse>> findPasswordVerifySms(Map<String, String> map) {
        return RxUtils.wrap(getRemoteApi().findPasswordVerifySms(map));
    }

    @Override
    public Observable<EPassportApiResponse<PhoneInfo>> findPasswordGetMaskMobile(Map<String, String> map) {
        return RxUtils.wrap(getRemoteApi().findPasswordGetMaskMobile(map));
    }

    @Override
    public Observable<EPassportApiResponse<NormalResponse>> findPasswordResetPassword(Map<String, String> map) {
        return RxUtils.wrap(getRemoteApi().findPasswordResetPassword(map));
    }

    @Override
    public Observable<EPassportApiResponse<NormalResponse>> findAccAndPasswordSendSms(Map<String, String> map) {
        return RxUtils.wrap(getRemoteApi().findAccAndPasswordSendSms(map));
    }

    @Override
    public Observable<EPassportApiResponse<AccInfo>> findAccAndPasswordGetAccountList(Map<String, String> map) {
        // The relative gw/ path declared on the interface is used as it stands, because nothing
        // here changes the URL.
        return RxUtils.wrap(getRemoteApi().findAccAndPasswordGetAccountList(map));
    }

    @Override
    public Observable<EPassportApiResponse<NormalResponse>> findAccAndPasswordResetPassword(Map<String, String> map) {
        return RxUtils.wrap(getRemoteApi().findAccAndPasswordResetPassword(map));
    }

    @Override
    public Observable<EPassportApiResponse<CustomerAccountInfo>> getCustomerAcctInfos(Map<String, String> map) {
        return RxUtils.wrap(getRemoteApi().getCustomerAcctInfos(map));
    }

    @Override
    public Observable<EPassportApiResponse<QualificationTypesInfo>> getQualificationTypes(Map<String, String> map) {
        return RxUtils.wrap(getRemoteApi().getQualificationTypes(map));
    }

    @Override
    public Observable<EPassportApiResponse<CustomerAccountInfo>> getRequestCode(Map<String, String> map) {
        return RxUtils.wrap(getRemoteApi().getRequestCode(map));
    }

    @Override
    public Observable<EPassportApiResponse<CheckPhoneInfo>> checkPhone(Map<String, String> map) {
        return RxUtils.wrap(getRemoteApi().checkPhone(map));
    }

    @Override
    public Observable<EPassportApiResponse<UploadFileInfo>> uploadFile(MultipartBody.Part image) {
        // The part is forwarded as the caller built it. No file reading, content type or part name
        // is added here.
        return RxUtils.wrap(getRemoteApi().uploadFile(image));
    }

    @Override
    public Observable<EPassportApiResponse<RecognizeLicenseInfo>> recognizeLicense(Map<String, String> map) {
        return RxUtils.wrap(getRemoteApi().recognizeLicense(map));
    }

    @Override
    public Observable<EPassportApiResponse<SubmitInfo>> infoSubmit(Map<String, Object> map) {
        // The Object-valued map is passed on as it is. Its values are turned into strings in the
        // request layer, not in this class.
        return RxUtils.wrap(getRemoteApi().infoSubmit(map));
    }

    @Override
    public Observable<EPassportApiResponse<CustomerAccountInfo>> getCustomerAcctInfosByAcc(Map<String, String> map) {
        return RxUtils.wrap(getRemoteApi().getCustomerAcctInfosByAcc(map));
    }

    @Override
    public Observable<EPassportApiResponse<CustomerAccountInfo>> verifyPassword(Map<String, String> map) {
        return RxUtils.wrap(getRemoteApi().verifyPassword(map));
    }

    @Override
    public Observable<EPassportApiResponse<TokenBaseModel>> getBgSources(String token) {
        // Forwards the raw token, which the interface sends as the token field to getBizAccount.
        return RxUtils.wrap(getRemoteApi().getBgSources(token));
    }

    @Override
    public Observable<EPassportApiResponse<LegalPersonInfo>> getLegalPersonInfo(String requestCode) {
        // The bare requestCode string is passed on unchanged.
        return RxUtils.wrap(getRemoteApi().getLegalPersonInfo(requestCode));
    }

    @Override
    public Observable<EPassportApiResponse<LegalPersonResultInfo>> verifyLegalPersonInfo(Map<String, String> map) {
        // To add an endpoint, declare it with annotations in IManagerApi and add a matching
        // pass-through here. This class must implement every interface method or it will not
        // compile.
        return RxUtils.wrap(getRemoteApi().verifyLegalPersonInfo(map));
    }
}
