package com.meituan.android.mss.net;

import android.content.Context;

import com.meituan.android.mss.download.DownloadRequest;
import com.meituan.android.mss.download.DownloadResult;
import com.meituan.android.mss.model.BaseResult2;
import com.meituan.android.mss.model.LinkResponse;
import com.meituan.android.mss.model.MssConfig;
import com.meituan.android.mss.model.UploadResult;
import com.meituan.android.mss.net.error.ClientError;
import com.meituan.android.mss.net.error.ErrorWithRecord;
import com.meituan.android.mss.net.error.ServiceException;
import com.meituan.android.mss.upload.MultipartUploadRequest;
import com.meituan.android.mss.upload.MultipartUploadResult;
import com.meituan.android.mss.upload.UploadTask;
import com.meituan.android.mss.utils.FileUtils;
import com.meituan.android.mss.utils.HostUtils;
import com.meituan.android.mss.utils.LogUtils2;
import com.meituan.android.mss.utils.StringUtils;
import com.sankuai.statictunnel.download.DownloadManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Network tunnel that sends upload and download requests to MSS through the static tunnel.
 */
public class StaticTunnelClient {

    private static final String TAG = "NetworkTunnel";

    public MssConfig config;

    private String endpoint;

    private com.sankuai.statictunnel.upload.c_2 uploader;

    private DownloadManager downloadManager;

    private final Context context;

    private MssBaseRequest.RequestType requestType;

    public static StaticTunnelClient create(Context context,
                                            MssConfig config) {
        //使用applicationContext
        return new StaticTunnelClient(context.getApplicationContext(), config);
    }

    /**
     * requestType is copied once here, so a later change to config.requestType does not alter URL
     * building. Signing, however, reads config.requestType on every call.
     */
    private StaticTunnelClient(Context context,
                               MssConfig config) {
        this.context = context;
        this.endpoint = config.appName;
        this.config = config;
        this.requestType = config.requestType;

        com.sankuai.statictunnel.Tunnel.b_2 tunnelConfig = new com.sankuai.statictunnel.Tunnel.b_2();
        // The uploader and the download manager share this one tunnel config, with the retry count
        // taken from config.retryCount.
        tunnelConfig.a(config.retryCount);
        tunnelConfig.a(false);
        uploader = new com.sankuai.statictunnel.upload.c_2(tunnelConfig);
        downloadManager = new DownloadManager(tunnelConfig);
    }

    /**
     * 上传文件
     *
     * @param uploadTask 上传请求
     * @param callback   回调
     */
    public void upload(UploadTask uploadTask, final TransferCallback callback) {
        com.sankuai.statictunnel.common.e_2 resultCallback = new com.sankuai.statictunnel.common.e_2() {
            @Override
            public void a(com.sankuai.statictunnel.common.d_2 resource) {
                //二次签名
                config.signer.signRequest(resource, config.requestType);
            }
        };

        com.sankuai.statictunnel.common.d_2 info = buildTunnelRequest(uploadTask.request);
        // Task headers are merged over the credential headers from buildTunnelRequest, so a task
        // header with the same name wins.
        info.c.putAll(uploadTask.headers);
        // The wrapper reads url, method and content type straight from info, and getHeaderMap
        // returns info.c itself, so the merged headers are what is sent.
        RequestWrapper request = new RequestWrapper(info);

        /**执行上传*/
        new com.sankuai.statictunnel.upload.e_2.a_2()
                .a(uploader)
                .a(request.getUrl())
                .a(request.getHeaderMap())
                .e(uploadTask.getFilePath())
                .d(request.getContentType())
                .b(request.getMethod())
                .a(resultCallback)
                .a(createListener(false, callback))
                .a()
                .j();

    }

    /**
     * 下载文件
     *
     * @param request  下载请求
     * @param filePath 期望的输出文件
     * @param callback 回调
     */
    public void download(DownloadRequest request, String filePath, final TransferCallback callback) {
        com.sankuai.statictunnel.common.e_2 resultCallback = new com.sankuai.statictunnel.common.e_2() {
            @Override
            public void a(com.sankuai.statictunnel.common.d_2 resource) {
                //二次签名
                config.signer.signRequest(resource, config.requestType);
            }
        };
        com.sankuai.statictunnel.common.d_2 requestInfo = buildTunnelRequest(request);

        RequestWrapper requestWrapper = new RequestWrapper(requestInfo);
        com.sankuai.statictunnel.download.c_2.a_2 requestBuilder = new com.sankuai.statictunnel.download.c_2.a_2()
                .a(downloadManager)
                .a(requestWrapper.getUrl())
                .a()
                .f("")
                .d(filePath)
                .a(resultCallback)
                .a(createListener(true, callback));

        // Headers are copied one at a time onto the download builder. getHeaderMap returns the
        // same tunnel map on each call here.
        final Set<String> keySet = requestWrapper.getHeaderMap().keySet();
        for (String key : keySet) {
            requestBuilder.a(key, requestWrapper.getHeaderMap().get(key));
        }
        requestBuilder.c().i();
    }

    /**
     * isDownload only selects how success is reported: notifyDownload for downloads, notifyResult
     * for uploads. Failures take the same path for both.
     */
    private com.sankuai.statictunnel.common.f_2 createListener(final boolean isDownload, final TransferCallback callback) {
        return new com.sankuai.statictunnel.common.f_2() {

            @Override
            public void a() {
            }

            @Override
            public void a(long total, int finished) {
                // The tunnel gives (total, finished) while the callback takes (transferred,
                // count), so the order is swapped here.
                LogUtils2.debugLog(TAG, "total:" + total + ";transferred" + finished);
                if (callback != null) {
                    callback.onProgress(finished, total);
                }
            }

            @Override
            public void a(com.sankuai.statictunnel.download.e_2 result) {
                // A non-null result.e() gives a ServiceException built from result.f() and
                // result.e(). Otherwise the failure is a ClientError with code 0 wrapping
                // result.h().
                if (result.e() != null) {
                    ServiceException serviceException = new ServiceException(result.f(), result.e());
                    LogUtils2.log(TAG, "fail:" + serviceException.getError());
                    notifyError(null, serviceException, callback);
                } else {
                    ClientError error = new ClientError(0, result.h());
                    notifyError(error, null, callback);
                }
            }

            @Override
            public void b(com.sankuai.statictunnel.download.e_2 result) {
                LogUtils2.debugLog(TAG, "static tunnel success");
                if (isDownload) {
                    notifyDownload(result, callback);
                } else {
                    notifyResult(result, callback);
                }

            }
        };
    }

    /**
     * Only multipart uploads get a key: uploadPath when it is non-empty, else the Base64 of
     * contentMd5. Every other request gets "".
     */
    private String getObjectKey(MssBaseRequest request) {
        if (!(request instanceof MultipartUploadRequest)) {
            return "";
        }
        MultipartUploadRequest uploadRequest = (MultipartUploadRequest) request;
        String objectKey =
                StringUtils.isEmpty(uploadRequest.uploadPath) ?
                        FileUtils.encodeBase64(uploadRequest.contentMd5) :
                        uploadRequest.uploadPath;
        return objectKey;
    }

    /**
     * Method is GET unless the request is a multipart upload, which uses POST for Venus and PUT
     * otherwise. Venus URLs end at the bucket; others append request.objectKey, not the key from
     * getObjectKey. Each credential becomes a header named by its access key with its secret key
     * as the value; null credentials add none.
     */
    private com.sankuai.statictunnel.common.d_2 buildTunnelRequest(MssBaseRequest request) {
        String host = HostUtils.getBaseUrl(requestType);
        String objectKey = getObjectKey(request);
        String method = "GET";
        if (request instanceof MultipartUploadRequest) {
            method = requestType == MssBaseRequest.RequestType.Venus ? "POST" : "PUT";
        }
        String url;
        if (requestType == MssBaseRequest.RequestType.Venus) {
            url = host + "/" + request.bucketName;
        } else {
            url = host + "/" + request.bucketName + "/" + request.objectKey;
        }
        Map<String, String> headers = new HashMap<>();
        if (request.credentials != null) {
            for (Credentials c : request.credentials) {
                headers.put(c.getAccessKey(), c.getSecretKey());
            }
        }
        com.sankuai.statictunnel.common.d_2 ri = new com.sankuai.statictunnel.common.d_2(url, objectKey, method, headers);
        return ri;
    }

    /**
     * Venus uploads with a non-null reply are parsed as a LinkResponse, and a non-success reply
     * becomes an error with code 0. Everything else, including Venus with a null reply, reports
     * success with result.a as the url.
     */
    private void notifyResult(com.sankuai.statictunnel.download.e_2 result, final TransferCallback callback) {
        if (callback == null) {
            return;
        }
        byte[] resp = result.e();
        if (requestType == MssBaseRequest.RequestType.Venus && resp != null) {
            LinkResponse venusResponse = LinkResponse.parse(resp);
            if (venusResponse.success) {
                MultipartUploadResult multipartUploadResult = new MultipartUploadResult(venusResponse);
                callback.onSuccess(multipartUploadResult);
            } else {
                notifyError(null, new ServiceException(0, venusResponse.errorType), callback);
            }
        } else {
            UploadResult uploadResult = new UploadResult();
            uploadResult.url = result.a;
            MultipartUploadResult multipartUploadResult = new MultipartUploadResult(uploadResult);
            callback.onSuccess(multipartUploadResult);
        }
    }

    /**
     * Venus downloads always report the bytes from result.e(). Others report the cached file's
     * length when result.c() is true, and the bytes otherwise.
     */
    private void notifyDownload(com.sankuai.statictunnel.download.e_2 result, final TransferCallback callback) {
        if (callback == null) {
            return;
        }
        if (requestType == MssBaseRequest.RequestType.Venus) {
            DownloadResult downloadResult = new DownloadResult(result.e());
            callback.onSuccess(downloadResult);
        } else {
            if (result.c()) {//缓存到文件的
                final long fileSize = new File(result.d()).length();
                DownloadResult downloadResult = new DownloadResult(fileSize);
                callback.onSuccess(downloadResult);
            } else {
                DownloadResult downloadResult = new DownloadResult(result.e());
                callback.onSuccess(downloadResult);
            }
        }
    }

    /**
     * With a null callback the error is dropped.
     */
    private void notifyError(ClientError clientError,
                             ServiceException serviceException,
                             final TransferCallback callback) {
        if (callback == null) {
            return;
        }
        callback.onError(new ErrorWithRecord(clientError, serviceException));
    }

    /**
     * The callback interface that can receive progress, success and error.
     */
    public interface TransferCallback {
        /**
         * transferred is bytes done so far; count is the total.
         */
        void onProgress(long transferred, long count);

        void onSuccess(BaseResult2 result);

        void onError(ErrorWithRecord error);
    }
}
