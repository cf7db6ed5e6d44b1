/*
 * Client facade for bucket, object, multipart upload and download calls. The public factories pick
 * one of three auth schemes (access key pair, caller-supplied signature requester, or STS
 * provider), and each pairs a Retrofit interceptor with a RequestSigner placed in the client
 * config. Construction builds a RetrofitTunnel and a StaticTunnelClient, and both are shared by
 * the instance's UploadManager and DownloadManager2. Bucket and object methods first check names
 * locally; a rejected name goes to onFailure right away on the caller's thread, with ClientError
 * code 1 and a null ServiceException. Otherwise they build a path from HostUtils' default URL,
 * enqueue an IMssService call, and wrap the outcome in ResponseHolder or ErrorWithRecord.
 */
package com.meituan.android.mss;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.android.mss.bucket.AccessPolicy;
import com.meituan.android.mss.bucket.BucketName;
import com.meituan.android.mss.bucket.ObjectKey;
import com.meituan.android.mss.bucket.StorageObject;
import com.meituan.android.mss.download.DownloadManager2;
import com.meituan.android.mss.download.DownloadRequest;
import com.meituan.android.mss.download.DownloadResult;
import com.meituan.android.mss.model.CompleteMultipartUpload;
import com.meituan.android.mss.model.CopyObjectResult;
import com.meituan.android.mss.model.InitiateMultipartUploadResult;
import com.meituan.android.mss.model.ListBucketResult;
import com.meituan.android.mss.model.ListPartsResult;
import com.meituan.android.mss.model.MssClientConfig;
import com.meituan.android.mss.model.Part;
import com.meituan.android.mss.monitor.MssMonitor;
import com.meituan.android.mss.net.AuthInterceptor;
import com.meituan.android.mss.net.IMssService;
import com.meituan.android.mss.net.MssBaseRequest;
import com.meituan.android.mss.net.ResponseCallback;
import com.meituan.android.mss.net.ResponseHolder;
import com.meituan.android.mss.net.RetrofitTunnel;
import com.meituan.android.mss.net.SignatureInterceptor;
import com.meituan.android.mss.net.StaticTunnelClient;
import com.meituan.android.mss.net.StsAuthInterceptor;
import com.meituan.android.mss.net.error.ClientError;
import com.meituan.android.mss.net.error.ErrorWithRecord;
import com.meituan.android.mss.net.error.ServiceException;
import com.meituan.android.mss.net.sign.AkSkSigner;
import com.meituan.android.mss.net.sign.RequestSigner;
import com.meituan.android.mss.net.sign.SignAuthSigner;
import com.meituan.android.mss.object.CopyObjectParams;
import com.meituan.android.mss.object.KeyValuePair;
import com.meituan.android.mss.object.NameValuePair;
import com.meituan.android.mss.upload.AbortMultipartParams;
import com.meituan.android.mss.upload.AbortMultipartResult;
import com.meituan.android.mss.upload.ListPartsParams;
import com.meituan.android.mss.upload.MultipartUploadManager;
import com.meituan.android.mss.upload.MultipartUploadRequest;
import com.meituan.android.mss.upload.MultipartUploadResult;
import com.meituan.android.mss.upload.UploadManager;
import com.meituan.android.mss.utils.HostUtils;
import com.meituan.android.mss.utils.LogUtils2;
import com.meituan.android.mss.utils.StringUtils;
import com.meituan.android.mss.utils.ValidateUtils;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Interceptor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 存储服务客户端，提供空间、对象、上传与下载操作
 * <li>
 * 创建空间时{@link AccessPolicy#acl}的可选值为{@link UrlConfig.CannedAcl#PRIVATE}或
 * {@link UrlConfig.CannedAcl#PUBLIC_READ}
 * </li>
 */
public class MssClient {
    public static final String SDK_NAME = "mss_android";
    /**
     * Bound to the main looper, so range-download results posted through it reach the callback on
     * the UI thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Static, so every client shares it. It has no core threads and no practical upper limit, and
     * the SynchronousQueue hands each task straight to an idle or new thread. Idle threads end
     * after 30 seconds.
     */
    private static final ExecutorService EXECUTOR = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
            30L, TimeUnit.SECONDS,
            new SynchronousQueue<>(), new ThreadFactory() {

        // Starts at 1, so threads are named mss_exec_pool_1, mss_exec_pool_2, and so on.
        final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(@NonNull Runnable r) {
            return new Thread(r, "mss_exec_pool_" + counter.getAndIncrement());
        }
    });
    private final UploadManager uploader;
    private final DownloadManager2 downloader;
    /**
     * Static-tunnel side of this client, handed to both the upload and download managers.
     */
    private final StaticTunnelClient requestHandler;
    /**
     * Retrofit side; each bucket or object call asks it for a Retrofit and creates a fresh
     * IMssService proxy from it.
     */
    private final RetrofitTunnel apiClient;

    /**
     * Used by every public factory: it builds a config with appName set to the tag, request type
     * S3Plus and the given signer.
     */
    private MssClient(Context context, Interceptor retrofit, RequestSigner signer, String tenementBizId) {
        this(context, retrofit, new MssClientConfig.Builder().setAppName(tenementBizId).setRequestType(MssBaseRequest.RequestType.S3Plus).setSigner(signer).build());
    }

    private MssClient(Context context, Interceptor retrofit, MssClientConfig config) {
        LogUtils2.log("MssClient", config.appName + " bizId init...");
        // Guarded by an atomic flag inside MssCoreConfig, so only the first client in the process
        // does the global setup; later constructions skip it.
        MssCoreConfig.init(context);
        this.apiClient = RetrofitTunnel.create(context, retrofit, config);
        this.requestHandler = StaticTunnelClient.create(context, config);
        // Upload and download managers receive the same two tunnel objects, so they share this
        // client's auth and config.
        this.uploader = new UploadManager(requestHandler, apiClient);
        this.downloader = new DownloadManager2(requestHandler, apiClient);
        MssMonitor.init(context);
    }

    /**
     * 为业务方提供配置自定义的access_id、unionid选项接口
     *
     * @param context  Context
     * @param access_id access_id
     * @param unionid   unionid
     */
    public static void setMonitorConfig(Context context, int access_id, String unionid) {
        // appId and unionId are static fields of MssMonitor, so the values apply to every client,
        // not just one.
        MssMonitor.init(context);
        MssMonitor.appId = access_id;
        MssMonitor.unionId = unionid;
    }

    public static MssClient createWithAccessKey(@NonNull Context context, @NonNull String ak, @NonNull String sk) {
        // The tag "default" becomes the config's appName and, for the signature and STS schemes,
        // the bizId given to the auth objects.
        return createWithAccessKeyAndTag(context, ak, sk, "default");
    }

    public static MssClient createWithAccessKeyAndTag(@NonNull Context context, @NonNull String ak, @NonNull String sk, String bizId) {
        // TextUtils.isEmpty is true for both null and "", so an empty key is also reported as a
        // NullPointerException.
        if (TextUtils.isEmpty(ak) || TextUtils.isEmpty(sk)) {
            throw new NullPointerException("ak和sk不能为空");
        }

        // Retrofit requests are authorized by AuthInterceptor and static-tunnel requests by
        // AkSkSigner, both from the same key pair.
        return new MssClient(context, new AuthInterceptor(ak, sk), new AkSkSigner(ak, sk), bizId);
    }

    public static MssClient createWithRequester(@NonNull Context context, @NonNull SignatureRequester sr) {
        return createWithRequesterAndTag(context, sr, "default");
    }

    public static MssClient createWithRequesterAndTag(@NonNull Context context, @NonNull SignatureRequester sr, String bizId) {
        // The same bizId goes to the interceptor, the signer and the config's appName.
        return new MssClient(context, new SignatureInterceptor(bizId, sr), new SignAuthSigner(bizId, sr), bizId);
    }

    public static MssClient createWithStsProvider(@NonNull Context context, @NonNull MssSTSProvider stsProvider) {
        return createWithStsProviderAndTag(context, stsProvider, "default");
    }

    public static MssClient createWithStsProviderAndTag(@NonNull Context context, @NonNull final MssSTSProvider stsProvider, String bizId) {

        // Adapts MssSTSProvider to the interceptor's provider type; each getCredentials call goes
        // back to stsProvider, and nothing is cached here.
        StsAuthInterceptor.StsModelProvider provider = new StsAuthInterceptor.StsModelProvider() {
            @Override
            public MssSTSModel getCredentials() {
                return stsProvider.getSTSModel();
            }
        };
        // The one STS interceptor signs Retrofit requests and, as the RequestSigner, static-tunnel ones.
        StsAuthInterceptor interceptor = new StsAuthInterceptor(provider, bizId);
        return new MssClient(context, interceptor, interceptor, bizId);
    }

    /**
     * 打开或关闭日志
     */
    public static void setLogEnabled(boolean enabled) {
        // Static switch, so it affects logging for all clients.
        LogUtils2.setDebugEnabled(enabled);
    }

    /**
     * 设置内部使用的自定义地址，该地址仅支持http/https
     */
    public static void setBaseUrl(String baseUrl) {
        // Anything but an http/https address throws a RuntimeException and leaves the stored
        // baseUrl and the environment unchanged.
        if (ValidateUtils.isHttpUrl(baseUrl)) {
            // Both writes are static, so the custom address and environment 2 apply to every
            // client in the process.
            UrlConfig.baseUrl = baseUrl;
            HostUtils.setEnvironment(2);
        } else {
            throw new RuntimeException("请输入正确的http/https 地址");
        }
    }

    public void onInit() {
    }

    public void putBucket2(@NonNull AccessPolicy accessPolicy, @NonNull final Callback2<ResponseHolder, ErrorWithRecord>
            callback) {
        // The bucket name is read from accessPolicy.principal, and acl must equal "private" or
        // "public-read" exactly (case-sensitive).
        final String acl = accessPolicy.acl;
        final String bucketName = accessPolicy.principal;
        if (!ValidateUtils.isValidBucketName(bucketName)) {
            callback.onFailure(new ErrorWithRecord(new ClientError(1, new IllegalArgumentException("bucket命名不规范")), null));
            return;
        }

        if (!acl.equals(UrlConfig.CannedAcl.PRIVATE) && !acl.equals(UrlConfig.CannedAcl.PUBLIC_READ)) {
            callback.onFailure(new ErrorWithRecord(new ClientError(1, new IllegalArgumentException("acl输入不合法")), null));
            return;
        }
        // For bucket "photos" the request path is the default host followed by "/photos".
        IMssService service = apiClient.getRetrofit().create(IMssService.class);
        Call<Void> call = service.putBucket(HostUtils.getDefaultUrl() + "/" + bucketName, acl);
        // ResponseCallback routes the result to onSuccess or onError; both branches only wrap it
        // for the caller's Callback2.
        call.enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccess(Response<Void> response) {
                callback.onSuccess(new ResponseHolder(response));
            }

            @Override
            public void onError(ClientError err, ServiceException model) {
                callback.onFailure(new ErrorWithRecord(err, model));
            }
        });
    }


    /**
     * 删除指定名称的空间
     */
    public void deleteBucket2(@NonNull BucketName bucket, @NonNull final Callback2<ResponseHolder,
            ErrorWithRecord> callback) {
        // Same local check and synchronous failure as the other bucket operations.
        if (!ValidateUtils.isValidBucketName(bucket.name)) {
            callback.onFailure(new ErrorWithRecord(new ClientError(1,
                    new IllegalArgumentException("bucket命名不规范")), null));
            return;
        }
        IMssService service = apiClient.getRetrofit().create(IMssService.class);
        Call<Void> call = service.deleteBucket(HostUtils.getDefaultUrl() + "/" + bucket.name);
        call.enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccess(Response<Void> response) {
                callback.onSuccess(new ResponseHolder(response));
            }

            @Override
            public void onError(ClientError err, ServiceException model) {
                callback.onFailure(new ErrorWithRecord(err, model));
            }
        });
    }

    public void getBucket2(@NonNull final StorageObject storageObject, @NonNull final Callback2<ResponseHolder,
            ErrorWithRecord> callback) {

        // The path segment is taken from storageObject.key and checked as a bucket name. bucket,
        // prefix, timeoutMillis and suffix are passed to IMssService.getBucket by position, so
        // that interface decides what each one means.
        if (!ValidateUtils.isValidBucketName(storageObject.key)) {
            callback.onFailure(new ErrorWithRecord(new ClientError(1,
                    new IllegalArgumentException("bucket命名不规范")), null));
            return;
        }
        IMssService service = apiClient.getRetrofit().create(IMssService.class);
        Call<ListBucketResult> call = service.getBucket(HostUtils.getDefaultUrl() + "/" + storageObject.key,
                storageObject.bucket, storageObject.prefix, storageObject.timeoutMillis, storageObject.suffix);
        call.enqueue(new ResponseCallback<ListBucketResult>() {
            @Override
            public void onSuccess(Response<ListBucketResult> response) {
                callback.onSuccess(new ResponseHolder(response));
            }

            @Override
            public void onError(ClientError err, ServiceException model) {
                callback.onFailure(new ErrorWithRecord(err, model));
            }
        });
    }

    public void headBucket2(@NonNull final ObjectKey objectKey, @NonNull final Callback2<ResponseHolder,
            ErrorWithRecord> callback) {

        // objectKey.key is used as the bucket name and becomes the only path segment.
        if (!ValidateUtils.isValidBucketName(objectKey.key)) {
            callback.onFailure(new ErrorWithRecord(new ClientError(1,
                    new IllegalArgumentException("bucket命名不规范")), null));
            return;
        }
        IMssService service = apiClient.getRetrofit().create(IMssService.class);
        Call<Void> call = service.headBucket(HostUtils.getDefaultUrl() + "/" + objectKey.key);
        call.enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccess(Response<Void> response) {
                callback.onSuccess(new ResponseHolder(response));
            }

            @Override
            public void onError(ClientError err, ServiceException model) {
                callback.onFailure(new ErrorWithRecord(err, model));
            }
        });
    }

    /**
     * 获取指定空间内指定的object对象信息，在head没有请求体，响应体中的关键属性都在响应头中
     */
    public void headObject2(@NonNull final NameValuePair param, @NonNull final Callback2<ResponseHolder,
            ErrorWithRecord> callback) {
        // name holds the bucket and value the object key. Both are checked in that order, and the
        // first failing check is the one reported.
        String bucket = param.name;
        String object = param.value;
        if (!ValidateUtils.isValidBucketName(bucket)) {
            callback.onFailure(new ErrorWithRecord(new ClientError(1,
                    new IllegalArgumentException("bucket命名不规范")), null));
            return;
        }

        if (!ValidateUtils.isValidObjectKey(object)) {
            callback.onFailure(new ErrorWithRecord(new ClientError(1,
                    new IllegalArgumentException("object命名不规范")), null));
            return;
        }
        IMssService service = apiClient.getRetrofit().create(IMssService.class);
        // For bucket "b" and key "a.jpg" the path is host + "/b/a.jpg".
        Call<Void> call = service.headObject(HostUtils.getDefaultUrl() + "/" + param.name + "/" + param.value);
        call.enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccess(Response<Void> response) {
                callback.onSuccess(new ResponseHolder(response));
            }

            @Override
            public void onError(ClientError err, ServiceException model) {
                callback.onFailure(new ErrorWithRecord(err, model));
            }
        });
    }

    /**
     * 数据拷贝
     */
    public void copyObject2(@NonNull final CopyObjectParams params, @NonNull final Callback2<ResponseHolder,
            ErrorWithRecord> callback) {

        String desBucket = params.bucket;
        String desObject = params.key;

        String fromBucket = params.sourceBucket;
        String fromObject = params.sourceKey;

        // Checks run in this order: destination bucket, destination key, source bucket, source
        // key. Only the first failure is reported, and its message names the field.
        if (!ValidateUtils.isValidBucketName(desBucket)) {
            callback.onFailure(new ErrorWithRecord(new ClientError(1,
                    new IllegalArgumentException("desBucket命名不规范")), null));
            return;
        }

        if (!ValidateUtils.isValidObjectKey(desObject)) {
            callback.onFailure(new ErrorWithRecord(new ClientError(1,
                    new IllegalArgumentException("desObject命名不规范")), null));
            return;
        }

        if (!ValidateUtils.isValidBucketName(fromBucket)) {
            callback.onFailure(new ErrorWithRecord(new ClientError(1,
                    new IllegalArgumentException("fromBucket命名不规范")), null));
            return;
        }

        if (!ValidateUtils.isValidObjectKey(fromObject)) {
            callback.onFailure(new ErrorWithRecord(new ClientError(1,
                    new IllegalArgumentException("fromObject命名不规范")), null));
            return;
        }

        IMssService service = apiClient.getRetrofit().create(IMssService.class);
        // The copy source is sent as "sourceBucket/sourceKey", for example "src/a.jpg".
        // operationType and the content headers are forwarded unchanged.
        Call<CopyObjectResult> call = service.copyObject(HostUtils.getDefaultUrl() + "/" + params.bucket + "/" +
                        params.key,
                params.sourceBucket + "/" + params.sourceKey, params.operationType, params.contentEncoding,
                params.contentDisposition, params.cacheControl, params.contentLanguage);
        call.enqueue(new ResponseCallback<CopyObjectResult>() {
            @Override
            public void onSuccess(Response<CopyObjectResult> response) {
                callback.onSuccess(new ResponseHolder(response));
            }

            @Override
            public void onError(ClientError err, ServiceException model) {
                callback.onFailure(new ErrorWithRecord(err, model));
            }
        });
    }

    public void deleteObject2(@NonNull final KeyValuePair object, @NonNull final Callback2<ResponseHolder,
            ErrorWithRecord> callback) {
        // name is the bucket and value the object key, checked in that order as in headObject2.
        if (!ValidateUtils.isValidBucketName(object.name)) {
            callback.onFailure(new ErrorWithRecord(new ClientError(1,
                    new IllegalArgumentException("bucket命名不规范")), null));
            return;
        }

        if (!ValidateUtils.isValidObjectKey(object.value)) {
            callback.onFailure(new ErrorWithRecord(new ClientError(1,
                    new IllegalArgumentException("object命名不规范")), null));
            return;
        }
        IMssService service = apiClient.getRetrofit().create(IMssService.class);
        Call<Void> call = service.deleteObject(HostUtils.getDefaultUrl() + "/" + object.name + "/" + object.value);
        call.enqueue(new ResponseCallback<Void>() {
            @Override
            public void onSuccess(Response<Void> response) {
                callback.onSuccess(new ResponseHolder(response));
            }

            @Override
            public void onError(ClientError err, ServiceException model) {
                callback.onFailure(new ErrorWithRecord(err, model));
            }
        });
    }

    /**
     * 执行上传任务,上传的数据可在{@link MultipartUploadRequest}中设置
     */
    public void upload(@NonNull MultipartUploadRequest request, @NonNull String bizId, @NonNull
    final Callback2<MultipartUploadResult, ErrorWithRecord> requestCallback) {
        // The whole upload goes to the UploadManager built from this client's two tunnels.
        uploader.upload(request, bizId, requestCallback);
    }

    /**
     * Initiates a multipart upload; the result is delivered to the callback.
     */
    public void initiateMultipartUpload(@NonNull MultipartUploadRequest request, @NonNull String
            bizId, @NonNull final Callback2<InitiateMultipartUploadResult, ErrorWithRecord> callback) {

        // Multipart steps use the process-wide MultipartUploadManager with this client's Retrofit
        // tunnel only.
        MultipartUploadManager.getInstance().initiateMultipartUploadWithCallback(apiClient, request, bizId, callback);

    }

    /**
     * 分片上传单个片段
     *
     * @param request   上传请求
     * @param partStart 当前分片开始字节
     * @param partSize  当前分片大小
     * @param uploadId  分片上传标识符
     * @param eTag      分片上传后响应中的etag 标识
     * @param callback  上传结果的回调
     */
    public void uploadPart2(@NonNull MultipartUploadRequest request, @NonNull long partStart, @NonNull String uploadId
            , @NonNull String eTag, @NonNull int partSize, @NonNull Callback2<Part, ErrorWithRecord> callback) {
        // Parts are partSize bytes each, so the part starting at partStart is number partStart / partSize + 1.
        long partNumber = partStart / partSize + 1;
        // Example: partStart 10485760 with partSize 5242880 gives part number 3. partSize must be
        // non-zero, or the division throws ArithmeticException.
        MultipartUploadManager.getInstance().uploadPart2(apiClient, request, partNumber, uploadId, partSize, callback);
    }


    /**
     * 完成分片上传的操作，合并服务端的分片
     *
     * @param uploadId  上传分片标识
     * @param objectKey 资源标识
     * @param eTagList  上传分片后的最终结果
     * @param callback  回调
     */
    public void completeMultipartUpload2(@NonNull MultipartUploadRequest request, @NonNull String uploadId,
                                         @NonNull String objectKey, @NonNull CompleteMultipartUpload eTagList,
                                         @NonNull Callback2<MultipartUploadResult, ErrorWithRecord> callback) {
        // eTagList carries the part ETags the server needs to merge the uploaded parts.
        MultipartUploadManager.getInstance().completeMultipartUpload2(apiClient, request, uploadId, eTagList, callback);
    }


    /**
     * 取消一个通过{@link #initiateMultipartUpload(MultipartUploadRequest, String, Callback2)}初始化后指定uploadId
     * 的分片上传操作
     */
    public void abortMultipartUpload(@NonNull final AbortMultipartParams params, @NonNull final Callback2<AbortMultipartResult, ErrorWithRecord> callback) {
        // The uploadId to cancel is read from params by the manager.
        MultipartUploadManager.getInstance().abortMultipartUpload2(apiClient, params, callback);
    }

    /**
     * 以资源上传时对应的唯一标识获取所有的分片信息
     */
    public void listParts(@NonNull final ListPartsParams params, @NonNull final Callback2<ListPartsResult, ErrorWithRecord> callback) {
        // Results come back through the callback as a ListPartsResult.
        MultipartUploadManager.getInstance().listParts2(apiClient, params, callback);
    }


    /**
     * 下载文件至磁盘
     *
     * @param requestInfo 下载请求参数
     * @param bizId       业务标识
     * @param callback    下载结果的回调
     */
    public void download(@NonNull DownloadRequest requestInfo, @NonNull String bizId, @NonNull
    final Callback2<DownloadResult, ErrorWithRecord> callback) {
        String bucket = requestInfo.bucketName;
        String fileName = requestInfo.objectKey;
        // Names are checked here before the instance downloader is used, so a bad name never
        // reaches the network.
        if (!ValidateUtils.isValidBucketName(bucket)) {
            callback.onFailure(new ErrorWithRecord(new ClientError(1,
                    new IllegalArgumentException("bucket命名不规范")), null));
            return;
        }

        if (!ValidateUtils.isValidObjectKey(fileName)) {
            callback.onFailure(new ErrorWithRecord(new ClientError(1,
                    new IllegalArgumentException("object命名不规范")), null));
            return;
        }
        downloader.download(requestInfo, bizId, callback);
    }

    public void downloadRange(@NonNull DownloadRequest requestInfo, @NonNull String bizId, @NonNull
    final Callback2<DownloadResult, ErrorWithRecord> callback) {
        // Taken before validation, so the reported duration runs from this call to the response.
        long startTime = System.currentTimeMillis();
        // A missing range is rejected before the name checks, with a NullPointerException wrapped
        // in ClientError code 1.
        if (requestInfo.range == null) {
            callback.onFailure(new ErrorWithRecord(new ClientError(1, new NullPointerException("range不能为空")), null));
            return;
        }

        if (!ValidateUtils.isValidBucketName(requestInfo.bucketName)) {
            callback.onFailure(new ErrorWithRecord(new ClientError(1,
                    new IllegalArgumentException("bucket命名不规范")), null));
            return;
        }

        if (!ValidateUtils.isValidObjectKey(requestInfo.objectKey)) {
            callback.onFailure(new ErrorWithRecord(new ClientError(1,
                    new IllegalArgumentException("object命名不规范")), null));
            return;
        }

        IMssService service = apiClient.getRetrofit().create(IMssService.class);
        // The range object is turned into the header value by its own toHeaderValue.
        Call<ResponseBody> call = service.getObject(HostUtils.getDefaultUrl() + "/" + requestInfo.bucketName + "/" +
                requestInfo.objectKey, requestInfo.range.toHeaderValue());
        // A new DownloadManager2 is created for each call, separate from the instance downloader,
        // and holds this call and callback while it writes the body to disk.
        DownloadManager2 manager = DownloadManager2.create();
        manager.setRetrofitCall(call);
        manager.setRetrofitCallback(callback);
        call.enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            public void onSuccess(Response<ResponseBody> response) {

                // Any success is recorded as status 200, with the body's content length cast to
                // int as the size.
                reportMetrics("s3_range_download", 200, (int) response.body().contentLength(), startTime);

                // bizId is checked only after the response arrives, so an empty one still costs a
                // full request.
                if (!StringUtils.isEmpty(bizId)) {
                    // Writing the file runs on EXECUTOR, off the callback thread, and the result
                    // is then posted to the main looper. As a result, onSuccess here always runs
                    // on the UI thread.
                    EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            ResponseBody body = response.body();
                            // A missing body gives a result size of 0.
                            final DownloadResult result = new DownloadResult(body == null ? 0L :
                                    body.contentLength());
                            result.streamed = manager.writeBodyToFile(response, bizId);
                            MAIN_HANDLER.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(result);
                                }
                            });
                        }
                    });
                } else {
                    // With no bizId, the body is closed so the connection is released, and any
                    // error from close is ignored before the failure is reported.
                    try {
                        response.body().close();
                    } catch (Exception ignored) {
                    }
                    callback.onFailure(new ErrorWithRecord(new ClientError(1,
                            new IllegalArgumentException("bizId不能为空")), null));
                }
            }

            @Override
            public void onError(ClientError err, ServiceException model) {

                // The status is taken from the service error, else the client error code, else 0.
                // For example, a service 404 reports 404, and a ClientError with code 1 and no
                // model reports 1.
                int statusCode = model != null ? model.getStatusCode() : (err != null ? err.getErrorCode() : 0);
                reportMetrics("s3_range_download", statusCode, 0, startTime);
                callback.onFailure(new ErrorWithRecord(err, model));
            }
        });
    }

    private void reportMetrics(String path, int statusCode, int size, long startTime) {
        // Elapsed milliseconds since startTime, narrowed to int. The third argument to reportPv is
        // always 0 from here.
        int time = (int) (System.currentTimeMillis() - startTime);
        MssMonitor.reportPv(path, statusCode, 0, size, time);
    }

    public void onDestroy() {
    }
}
