/*
 * Uploads a local file to a storage endpoint and reports the outcome through a callback, giving
 * either the stored file's link or an error code and message. upload collects the account token
 * and type, the bucket and client id from app config, and the base URL chosen by the mock flag. It
 * then builds a multipart call and enqueues it. Problems found before the call is enqueued map to
 * the negative codes in VenusUploadConstants, while server-side failures pass on the code from the
 * reply's error object.
 */
package com.meituan.grocery.logistics.network.serviceloader.venus;

import android.text.TextUtils;
import com.google.gson.Gson;

import com.meituan.grocery.logistics.base.config.AppConfig;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.base.service.account.LogisticsAccountInterface;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.jservice.venus.IVenusUploader;
import com.meituan.grocery.logistics.network.NetworkRetrofitFactory;
import com.meituan.grocery.logistics.network.enviroment.NetEnvironmentHelper;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.MultipartBody;
import com.sankuai.meituan.retrofit2.RequestBodyBuilder;
import com.sankuai.meituan.retrofit2.Callback2;

import java.io.File;

public class VenusUploaderProxy implements IVenusUploader {

    private static final String PASSPORT_SOURCE = "epassport";
    private static final String LOG_TAG = "VenusUploaderImpl";

    @Override
    public void upload(final String filePath, final String fileName, final String mediaType, final UploadCallback callback) {
        // The account type is sent as the type query parameter and the token as the token header.
        LogisticsAccountInterface accountInterface = ServiceLoaderUtil.getAccount();
        String type = accountInterface.getAccountType();
        String token = accountInterface.getToken();
        // In mock mode uploads go to the test base URL; otherwise they go to the production one.
        VenusUploadRetrofitService service = NetworkRetrofitFactory
                .createWithBaseUrl(NetEnvironmentHelper.isMockEnabled() ? VenusUploadConstants.TEST_URL : VenusUploadConstants.PROD_URL)
                .create(VenusUploadRetrofitService.class);
        String bucket = AppConfig.getString("screenshot", "venus_bucket");
        final String clientId = AppConfig.getString("screenshot", "venus_client");
        AppLogger.info(LOG_TAG, "VenusUploaderProxy, type: " + type);
        try {
            // An empty or null path yields no body, so upload ends here with code -100 before any
            // request is made.
            RequestBody requestBody = createRequestBody(filePath, mediaType);
            if (requestBody == null) {
                AppLogger.info(LOG_TAG, VenusUploadConstants.ERROR_REQUEST_BODY_MESSAGE);
                notifyFailure(callback, VenusUploadConstants.ERROR_REQUEST_BODY, VenusUploadConstants.ERROR_REQUEST_BODY_MESSAGE);
                return;
            }
            // The part's file name is the decimal text of the name's hash, not the name itself;
            // for example "a" becomes "97". A null fileName throws here and the catch below
            // reports it as -200.
            String hashCode = String.valueOf(fileName.hashCode());
            Call<VenusUploadResponse> responseCall = service.upload(bucket, token, clientId, MultipartBody.Part.createFormData("file", hashCode, requestBody), type);
            if (responseCall == null) {
                callback.onFailed(VenusUploadConstants.ERROR_UPLOADER_CREATE, VenusUploadConstants.ERROR_UPLOADER_MESSAGE);
                return;
            }
            // Enqueueing returns at once, and the result reaches the caller's callback from one of
            // the two methods below.
            responseCall.enqueue(new Callback2<VenusUploadResponse>() {
                @Override
                public void onResponse(Call<VenusUploadResponse> call, Response<VenusUploadResponse> response) {
                    VenusUploadResponse uploadResponse = response.body();
                    if (uploadResponse == null && response.errorBody() != null) {
                        // A non-zero body code became the status (ResponseDecodingInterceptor), so
                        // the reply with its error stands in the error body.
                        try {
                            // A failure while reading or parsing the error body is only logged.
                            // The reply stays null, so it is reported below as a failure with code
                            // 0 and an empty message.
                            uploadResponse = new Gson().fromJson(new String(response.errorBody().bytes(), "UTF-8"), VenusUploadResponse.class);
                        } catch (Exception e) {
                            AppLogger.info(LOG_TAG, "unreadable error body: " + e.getMessage());
                        }
                    }
                    // A reply counts as a success only when its success flag is true. A failed
                    // reply with no error object is still reported, with code 0 and an empty
                    // message.
                    if (uploadResponse == null || !uploadResponse.success) {
                        String msg = "";
                        int code = 0;
                        if (uploadResponse != null && uploadResponse.error != null) {
                            // The message and type are joined with a slash; for example "denied"
                            // and "auth" give "denied/auth".
                            msg = uploadResponse.error.message + "/" + uploadResponse.error.type;
                            code = uploadResponse.error.code;
                        }
                        AppLogger.info(LOG_TAG, "upload venus failed, server error. msg: " + msg + ", code: " + code);
                        notifyFailure(callback, code, msg);
                    } else {
                        AppLogger.info(LOG_TAG, "upload venus success." + uploadResponse.data.toString());
                        if (callback != null) {
                            // Only the original link is passed to the caller; the rest of data is
                            // only logged.
                            callback.onSuccess(uploadResponse.data.originalLink);
                        }
                    }
                }

                @Override
                public void onFailure(Call<VenusUploadResponse> call, Throwable t) {
                    // Failures that produce no response at all arrive here and are reported as
                    // -300 with the throwable's message.
                    notifyFailure(callback, VenusUploadConstants.ERROR_ON_FAILURE, t.getMessage());
                }
            });
        } catch (Exception e) {
            // This covers exceptions thrown while building the body or the call, such as a file
            // that cannot be read, and reports them as -200.
            AppLogger.info(LOG_TAG, "上传图片失败exception." + e.getMessage());
            notifyFailure(callback, VenusUploadConstants.ERROR_EXCEPTION, e.getMessage());
        }
    }

    /**
     * Failure paths that go through this method tolerate a null callback.
     */
    private void notifyFailure(UploadCallback callback, int errorCode, String errorMsg) {
        if (callback != null) {
            callback.onFailed(errorCode, errorMsg);
        }
    }

    /**
     * Any exception from building the body out of the file propagates to upload's catch and
     * becomes -200; only an empty or null path returns null.
     */
    private RequestBody createRequestBody(String src, String mediaType) throws Exception {
        if (!TextUtils.isEmpty(src)) {
            return RequestBodyBuilder.build(new File(src), mediaType);
        }
        return null;
    }
}
