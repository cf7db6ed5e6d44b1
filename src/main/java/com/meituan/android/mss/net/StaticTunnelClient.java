/*
 * Sends MSS uploads and downloads through the static tunnel instead of Retrofit.
 * buildTunnelRequest turns an MSS request into a ResourceInfo with a URL, a method and credential
 * headers. upload and download pass its URL and headers to the tunnel's upload and download
 * builders. Each job gets a ResourceCallback that hands the resource to
 * config.signer.applyHeaders. It also gets a TaskCallback from createListener that turns tunnel
 * progress, success and failure into TransferCallback calls. The request type stored at
 * construction decides the URL shape, the HTTP method and how a successful result is read.
 */
package com.meituan.android.mss.net;

import android.content.Context;

import com.meituan.android.mss.download.DownloadRequest;
import com.meituan.android.mss.download.DownloadResult;
import com.meituan.android.mss.model.BaseResult2;
import com.meituan.android.mss.model.LinkResponse;
import com.meituan.android.mss.model.MssClientConfig;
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
import com.sankuai.statictunnel.Tunnel.TunnelConfig;
import com.sankuai.statictunnel.common.ResourceCallback;
import com.sankuai.statictunnel.common.ResourceInfo;
import com.sankuai.statictunnel.common.TaskCallback;
import com.sankuai.statictunnel.download.DownloadManager;
import com.sankuai.statictunnel.upload.UploadManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Network tunnel that sends upload and download requests to MSS through the static tunnel.
 */
public class StaticTunnelClient {

    private static final String TAG = "NetworkTunnel";

    public MssClientConfig config;

    private String endpoint;

    private UploadManager uploader;

    private DownloadManager downloadManager;

    private final Context context;

    /**
     * Copied from config once in the constructor, so later changes to config.requestType do not
     * affect URL building or result parsing here. The signer callbacks, however, read
     * config.requestType at each call.
     */
    private MssBaseRequest.RequestType requestType;

    public static StaticTunnelClient create(Context context,
                                            MssClientConfig config) {
        //使用applicationContext
        return new StaticTunnelClient(context.getApplicationContext(), config);
    }

    /**
     * Both managers share one TunnelConfig, with retries taken from config.retryCount and
     * HTTP-to-HTTPS rewriting turned off.
     */
    private StaticTunnelClient(Context context,
                               MssClientConfig config) {
        this.context = context;
        this.endpoint = config.appName;
        this.config = config;
        this.requestType = config.requestType;

        TunnelConfig tunnelConfig = new TunnelConfig();
        tunnelConfig.setMaxRetries(config.retryCount);
        tunnelConfig.setHttpToHttps(false);
        uploader = new UploadManager(tunnelConfig);
        downloadManager = new DownloadManager(tunnelConfig);
    }

    /**
     * 上传文件
     *
     * @param uploadTask 上传请求
     * @param callback   回调
     */
    public void upload(UploadTask uploadTask, final TransferCallback callback) {
        // config.signer and config.requestType are read when the tunnel invokes this callback, not
        // when it is created.
        ResourceCallback resultCallback = new ResourceCallback() {
            @Override
            public void onResult(ResourceInfo resource) {
                //二次签名
                config.signer.applyHeaders(resource, config.requestType);
            }
        };

        ResourceInfo info = buildTunnelRequest(uploadTask.request);
        // Task headers are merged after the credential headers, so a task header with the same
        // name replaces the credential one.
        info.headers.putAll(uploadTask.headers);
        // getHeaderMap gives the task builder the ResourceInfo's own map, not a copy.
        RequestWrapper request = new RequestWrapper(info);

        /**执行上传*/
        new com.sankuai.statictunnel.upload.UploadTask.UploadTaskBuilder()
                .setManager(uploader)
                .setUrl(request.getUrl())
                .addHeaders(request.getHeaderMap())
                .setFilePath(uploadTask.getFilePath())
                .setMediaType(request.getContentType())
                .setMethod(request.getMethod())
                .setProgressCallback(resultCallback)
                .setListener(createListener(false, callback))
                .build()
                .start();

    }

    /**
     * 下载文件
     *
     * @param request  下载请求
     * @param filePath 期望的输出文件
     * @param callback 回调
     */
    public void download(DownloadRequest request, String filePath, final TransferCallback callback) {
        ResourceCallback resultCallback = new ResourceCallback() {
            @Override
            public void onResult(ResourceInfo resource) {
                //二次签名
                config.signer.applyHeaders(resource, config.requestType);
            }
        };
        // Only the URL and headers from this ResourceInfo reach the download builder; its method
        // and name are not passed on.
        ResourceInfo requestInfo = buildTunnelRequest(request);

        RequestWrapper requestWrapper = new RequestWrapper(requestInfo);
        // Caching is turned off with noCache and an empty cache key. filePath is passed to the
        // tunnel as the output location.
        com.sankuai.statictunnel.download.DownloadRequest.RequestBuilder requestBuilder =
                new com.sankuai.statictunnel.download.DownloadRequest.RequestBuilder()
                .setManager(downloadManager)
                .setUrl(requestWrapper.getUrl())
                .noCache()
                .setCacheKey("")
                .setFilePath(filePath)
                .setCallback(resultCallback)
                .setListener(createListener(true, callback));

        // Each header in the ResourceInfo map is copied onto the builder. getHeaderMap returns the
        // same map on every call here.
        final Set<String> keySet = requestWrapper.getHeaderMap().keySet();
        for (String key : keySet) {
            requestBuilder.addHeader(key, requestWrapper.getHeaderMap().get(key));
        }
        requestBuilder.build().enqueue();
    }

    /**
     * isDownload picks only the success handler. Progress and failure are handled the same way for
     * uploads and downloads.
     */
    private TaskCallback createListener(final boolean isDownload, final TransferCallback callback) {
        return new TaskCallback() {

            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(long finished, int total) {
                // The int total is widened to long for TransferCallback.
                LogUtils2.debugLog(TAG, "total:" + total + ";transferred" + finished);
                if (callback != null) {
                    callback.onProgress(finished, total);
                }
            }

            @Override
            public void onFailure(com.sankuai.statictunnel.download.DownloadResult result) {
                // A non-null body gives a ServiceException built from the code and the body.
                // Otherwise the failure is a ClientError with code 0 wrapping the exception.
                if (result.getBody() != null) {
                    ServiceException serviceException = new ServiceException(result.getCode(), result.getBody());
                    LogUtils2.log(TAG, "fail:" + serviceException.getError());
                    notifyError(null, serviceException, callback);
                } else {
                    ClientError error = new ClientError(0, result.getException());
                    notifyError(error, null, callback);
                }
            }

            @Override
            public void onSuccess(com.sankuai.statictunnel.download.DownloadResult result) {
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
     * Non-upload requests get an empty key. For uploads, a non-empty uploadPath is used; otherwise
     * the key is the Base64 of the contentMd5 string's bytes in the platform default charset.
     */
    private String getObjectKey(MssBaseRequest request) {
        if (!(request instanceof MultipartUploadRequest)) {
            return "";
        }
        MultipartUploadRequest uploadRequest = (MultipartUploadRequest) request;
        String objectKey =
                StringUtils.isEmpty(uploadRequest.uploadPath) ?
                        FileUtils.encodeBase64(uploadRequest.contentMd5.getBytes()) :
                        uploadRequest.uploadPath;
        return objectKey;
    }

    /**
     * The method is GET unless the request is a MultipartUploadRequest, which uses POST for Venus
     * and PUT otherwise. Venus URLs stop at the bucket; other types append request.objectKey, so
     * bucket b and key k give host/b/k. The key from getObjectKey goes to ResourceInfo separately
     * and is not used in the URL.
     */
    private ResourceInfo buildTunnelRequest(MssBaseRequest request) {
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
        // Each credential becomes one header, with its access key as the name and its secret key
        // as the value. A repeated name keeps the last value, and a null list gives no headers.
        if (request.credentials != null) {
            for (Credentials c : request.credentials) {
                headers.put(c.getAccessKey(), c.getSecretKey());
            }
        }
        return new ResourceInfo(url, objectKey, method, headers);
    }

    /**
     * Venus replies with a body are parsed as a LinkResponse and reported according to its success
     * flag. A Venus reply without a body, and every other request type, succeed with an
     * UploadResult whose url is the result tag.
     */
    private void notifyResult(com.sankuai.statictunnel.download.DownloadResult result, final TransferCallback callback) {
        if (callback == null) {
            return;
        }
        byte[] resp = result.getBody();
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
            uploadResult.url = result.tag;
            MultipartUploadResult multipartUploadResult = new MultipartUploadResult(uploadResult);
            callback.onSuccess(multipartUploadResult);
        }
    }

    /**
     * Venus downloads always report the body bytes. Other types report the written file's length
     * when the result says it was cached to a file, and the body bytes otherwise.
     */
    private void notifyDownload(com.sankuai.statictunnel.download.DownloadResult result, final TransferCallback callback) {
        if (callback == null) {
            return;
        }
        if (requestType == MssBaseRequest.RequestType.Venus) {
            DownloadResult downloadResult = new DownloadResult(result.getBody());
            callback.onSuccess(downloadResult);
        } else {
            if (result.isCached()) {//缓存到文件的
                final long fileSize = new File(result.getFilePath()).length();
                DownloadResult downloadResult = new DownloadResult(fileSize);
                callback.onSuccess(downloadResult);
            } else {
                DownloadResult downloadResult = new DownloadResult(result.getBody());
                callback.onSuccess(downloadResult);
            }
        }
    }

    /**
     * Does nothing for a null callback; otherwise it wraps whichever of the two errors is set in
     * one ErrorWithRecord.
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
         * transferred is the bytes moved so far and count is the total reported by the transport;
         * static-tunnel totals arrive as widened ints.
         */
        void onProgress(long transferred, long count);

        void onSuccess(BaseResult2 result);

        void onError(ErrorWithRecord error);
    }
}
