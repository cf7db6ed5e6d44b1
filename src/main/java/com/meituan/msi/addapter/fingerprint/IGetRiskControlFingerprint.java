package com.meituan.msi.addapter.fingerprint;

import com.meituan.android.common.fingerprint.FingerprintManager;
import com.meituan.android.riskcontrol.FingerprintProvider;
import com.meituan.msi.annotations.MsiApiDefaultImpl;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.api.DefaultApiCallback;
import com.meituan.msi.api.ApiErrorInfo;
import com.meituan.msi.api.host.HostApiExecutor;
import com.meituan.msi.api.host.HostApiHandler;
import com.meituan.msi.api.host.HostCallback;
import com.meituan.msi.bean.ApiResponse;
import com.meituan.msi.bean.EmptyParam;
import com.meituan.msi.bean.MsiCallback;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.util.context.ContextHolder;

/**
 * @see FingerprintManager
 */
public class IGetRiskControlFingerprint implements IMSIFingerprint {

    //不支持
    public static final int ERROR_CODE_NOT_SUPPORTED = 20001;
    //失败
    public static final int ERROR_CODE_FAILED = 20002;

    /**
     * Default implementation that adapts the raw MsiCallback and reports through a
     * DefaultApiCallback.
     */
    @MsiApiDefaultImpl
    @Override
    public void getRiskControlFingerprintMsi(MsiCallback apiContext) {
        // The cast throws ClassCastException unless this MsiCallback also implements MsiCallback.
        MsiContext msiContext = new MsiContext((MsiCallback) apiContext);
        ApiCallback<FingerprintResult> callback = new DefaultApiCallback<>(msiContext);
        fetchFingerprint(msiContext, callback);
    }

    /**
     * Runs FingerprintParamHandler on the host. Results reach the callback once the host replies.
     */
    public void fetchFingerprint(final MsiContext msiContext, final ApiCallback<FingerprintResult> callback) {
        FingerprintParamHandler paramHandler = new FingerprintParamHandler();
        // The pending host call keeps the callback alive until the host replies, so the
        // result is always delivered.
        HostCallback<FingerprintResult> hostCallback = new HostCallback<FingerprintResult>() {
            @Override
            public void onSuccess(FingerprintResult response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onFail(int errCode, String errorMsg) {
                if (callback != null) {
                    // The error goes out through msiContext with the ERROR_CODE_FAILED option. The
                    // callback check only decides whether anything is reported.
                    msiContext.onError(errCode, errorMsg, ApiErrorInfo.fromCode(ERROR_CODE_FAILED));
                }
            }

            @Override
            public Class<FingerprintResult> getResultClass() {
                return FingerprintResult.class;
            }

        };
        HostApiExecutor.execute(ContextHolder.getContext(), paramHandler, hostCallback);
    }

    /**
     * Reads the fingerprint from the FingerprintProvider's manager.
     */
    public static class FingerprintParamHandler implements HostApiHandler<EmptyParam, FingerprintResult> {

        //执行入口
        @Override
        public ApiResponse<FingerprintResult> handle(EmptyParam param) {
            ApiResponse<FingerprintResult> response = new ApiResponse<>();
            FingerprintManager fingerprintManager = FingerprintProvider.getFingerprintManager();
            FingerprintResult fingerprintResult = new FingerprintResult();
            // With no manager the response is flagged as an error but still carries the empty
            // result, so data is never null.
            if (fingerprintManager == null) {
                response.setError(true);
                response.setErrorMsg("fingerprintManager is null");
                response.setData(fingerprintResult);
                return response;
            }
            fingerprintResult.fingerprint = fingerprintManager.getFingerprint();
            response.setData(fingerprintResult);
            return response;
        }

        @Override
        public EmptyParam getDefaultParam() {
            // The API takes no input, so the shared empty parameter is used.
            return EmptyParam.INSTANCE;
        }

    }
}
