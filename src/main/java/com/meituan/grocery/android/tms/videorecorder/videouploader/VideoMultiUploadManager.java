/*
 * Builds storage clients whose request signing is handed to a backend. Each string to sign goes to
 * requestAuthorization, which posts it through the signature service and joins the returned access
 * key and signature into one authorization value. On failure it returns an empty string instead of
 * throwing.
 */
package com.meituan.grocery.android.tms.videorecorder.videouploader;

import com.meituan.android.mss.MssClient;
import com.meituan.grocery.logistics.base.config.AppBuildConfig;
import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.netservice.BaseResponse;
import com.meituan.grocery.logistics.network.NetworkRetrofitFactory;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;

import java.io.IOException;

public class VideoMultiUploadManager {

    private static final String TAG = "VideoMultiUploadManager";

    /**
     * Each call creates a new client. setLogEnabled is a static switch, set on every call: off for
     * dev builds and on otherwise.
     */
    public static MssClient createUploader() {
        MssClient uploadClient = MssClient.createWithRequesterAndTag(AppContext.getApplication(),
                stringToSign -> requestAuthorization(stringToSign), "gmst");
        if (AppBuildConfig.isDevBuild()) {
            MssClient.setLogEnabled(false);
        } else {
            MssClient.setLogEnabled(true);
        }
        return uploadClient;
    }

    /**
     * Runs the request synchronously with execute, so it blocks the signing thread until the
     * response arrives. For access key k and signature s the result is the fixed prefix, a space,
     * then k:s.
     */
    private static String requestAuthorization(String stringToSign) {
        IMultiUploadSignatureService service = NetworkRetrofitFactory.createDefault().create(IMultiUploadSignatureService.class);
        SignatureRequest request = new SignatureRequest();
        request.stringToSign = stringToSign;
        Call<BaseResponse<UploadSignature>> call = service.getSignature(request);
        Response<BaseResponse<UploadSignature>> response;

        try {
            response = call.execute();
        } catch (IOException e) {
            AppLogger.info(TAG, "get signature failed" + e.getMessage());
            // Network failures give an empty string rather than an exception.
            return "";
        }

        // A missing body or missing data also gives an empty string.
        if (response.body() == null || response.body().data == null) {
            AppLogger.info(TAG, "get signature failed, empty response");
            return "";
        }
        String accessKey = response.body().data.getAccessKey();
        String signature = response.body().data.getSignature();
        String authorization = "AWS " + accessKey + ":" + signature;
        AppLogger.info(TAG, "authorization obtained");
        return authorization;
    }
}
