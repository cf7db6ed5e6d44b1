/*
 * Sends MSS uploads and downloads over Retrofit. create builds an instance whose Retrofit uses a
 * strict XML converter, an optional interceptor and a call factory shared by every instance in the
 * process. uploadFile takes the Venus multipart path or the S3Plus PUT path, depending on the
 * task's request type. downloadObject fetches an object and hands the body to a pool thread, which
 * writes it to memory or to a file. Results reach the caller as TransferCallback progress, success
 * or an ErrorWithRecord, and every callback use is skipped when the callback is null.
 */
package com.meituan.android.mss.net;

import android.content.Context;
import android.support.annotation.NonNull;

import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.dianping.nvnetwork.NVNetworkService;
import com.meituan.android.mss.converterxml.SimpleXmlConverterFactory;
import com.meituan.android.mss.download.DownloadRequest;
import com.meituan.android.mss.download.DownloadResult;
import com.meituan.android.mss.model.LinkResponse;
import com.meituan.android.mss.model.MssClientConfig;
import com.meituan.android.mss.model.UploadResult;
import com.meituan.android.mss.net.error.ClientError;
import com.meituan.android.mss.net.error.ErrorWithRecord;
import com.meituan.android.mss.net.error.ServiceException;
import com.meituan.android.mss.upload.MultipartUploadResult;
import com.meituan.android.mss.upload.UploadTask;
import com.meituan.android.mss.utils.FileUtils;
import com.meituan.android.mss.utils.HostUtils;
import com.meituan.android.mss.utils.LogUtils2;
import com.meituan.android.mss.utils.StringUtils;
import com.sankuai.common.utils.CloseableUtils;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.MultipartBody;
import com.sankuai.meituan.retrofit2.RequestBodyBuilder;
import com.sankuai.meituan.retrofit2.Interceptor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;

/**
 * 使用Retrofit2实现
 */
public class RetrofitTunnel {
    /**
     * Log tag used when writeResponse replaces an existing file.
     */
    private static final String TAG = "MssRetrofitTunnel";

    /**
     * Pool for writing download bodies. With no core threads and a SynchronousQueue, each task
     * runs on an idle thread if one exists, otherwise on a new thread with no upper bound. A
     * thread left idle for 30 seconds ends.
     */
    private static final ExecutorService executor = new ThreadPoolExecutor(
            0, Integer.MAX_VALUE,
            30L, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(),
            new ThreadFactory() {

                // Numbers threads mss_exec_pool_1, mss_exec_pool_2 and so on across the whole
                // process, because the factory belongs to the static executor.
                final AtomicInteger counter = new AtomicInteger(1);

                @Override
                public Thread newThread(@NonNull Runnable r) {
                    return new Thread(r, "mss_exec_pool_" + counter.getAndIncrement());
                }
            }
    );

    private final Retrofit retrofit;
    private final Context context;
    /**
     * Read by getClient, so it must be assigned before the shared client is first built.
     */
    private MssClientConfig config;
    /**
     * Built lazily by the first getClient call and then reused by every RetrofitTunnel. It is
     * volatile so the unlocked null check in getClient sees a fully built value.
     */
    private static volatile com.sankuai.meituan.retrofit2.raw.RawCall.Factory sharedClient;

    /**
     * Double-checked locking: the outer check keeps later calls lock-free, and the inner check
     * stops two threads that both saw null from building two clients. Only the config of the
     * instance that builds it counts; later instances get the same client whatever their
     * retryCount.
     */
    private com.sankuai.meituan.retrofit2.raw.RawCall.Factory getClient() {
        if (sharedClient == null) {
            synchronized (RetrofitTunnel.class) {
                if (sharedClient == null) {
                    OkHttpClient okHttpClient = createOkHttpClient();
                    // The dispatcher's limit on concurrent requests is taken from
                    // config.retryCount of whichever instance builds the client.
                    okHttpClient.dispatcher().setMaxRequests(config.retryCount);
                    com.sankuai.meituan.retrofit2.callfactory.ok3nv.b_2 client =
                            com.sankuai.meituan.retrofit2.callfactory.ok3nv.b_2.a(
                                    okHttpClient,
                                    createNetworkService(context)
                            );
                    client.b(false);
                    sharedClient = client;
                }
            }
        }
        return sharedClient;
    }

    /**
     * Builds the network service from the given context with the builder's default settings.
     */
    private static NVNetworkService createNetworkService(Context context) {
        NVDefaultNetworkService.Builder builder = new NVDefaultNetworkService.Builder(context);

        return builder.build();
    }

    /**
     * The builder is passed to c_2.a before the timeouts are set. The connect, write and read
     * timeouts are each 60 seconds.
     */
    private static OkHttpClient createOkHttpClient() {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        com.meituan.metrics.traffic.reflection.c_2.a(clientBuilder);

        return clientBuilder
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    /**
     * config is assigned before the builder runs because getClient reads it when the shared client
     * does not exist yet. The interceptor is added only when it is non-null.
     */
    private RetrofitTunnel(Context context, Interceptor interceptor, MssClientConfig config) {
        this.context = context;
        this.config = config;

        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl("https://storage.example")
                .addConverterFactory(SimpleXmlConverterFactory.createStrict())
                .callFactory(getClient());

        if (interceptor != null) {
            builder.addInterceptor(interceptor);
        }

        this.retrofit = builder.build();
    }

    public Retrofit getRetrofit() {
        return this.retrofit;
    }

    public String getBucket() {
        return config.appName;
    }

    /**
     * Passes the application context, not the caller's, so neither this tunnel nor the shared
     * client it may build holds the caller's own context.
     */
    public static RetrofitTunnel create(Context context,
                                        Interceptor interceptor,
                                        MssClientConfig config) {
        return new RetrofitTunnel(
                context.getApplicationContext(),
                interceptor,
                config);
    }

    /**
     * Progress goes through the request body's listener and the outcome goes through the callback.
     * uploadTask.requestType alone chooses the service: Venus for Venus, S3Plus PUT for any other
     * value.
     */
    public void uploadFile(final UploadTask uploadTask,
                           final StaticTunnelClient.TransferCallback callback) {
        final String filePath = uploadTask.getFilePath();

        // Each progress event is forwarded to callback.onProgress with the bytes written so far
        // and the total length.
        RequestBody body = RequestBodyBuilder.build(new File(filePath), FileUtils.getMimeType(filePath), new RequestBodyBuilder.ProgressListener() {
            @Override
            public void onProgress(long bytesWritten, long contentLength) {
                if (callback != null) {
                    callback.onProgress(bytesWritten, contentLength);
                }
            }
        });

        if (uploadTask.requestType == MssBaseRequest.RequestType.Venus) {
            // The multipart part is named file, and its filename is the decimal hashCode of the
            // file's name. For example, a file named a gives the filename 97.
            MultipartBody.Part part = MultipartBody.Part.createFormData
                    ("file", String.valueOf(new File(filePath).getName().hashCode()), body);

            // Venus posts to the Venus base URL plus the bucket, with no object key in the path.
            final String endPoint = HostUtils.getBaseUrl(MssBaseRequest.RequestType.Venus)
                    + "/" + uploadTask.getBucket();

            retrofit.create(IVenusService.class)
                    .uploadVenus(endPoint, part, uploadTask.headers)
                    .enqueue(new com.sankuai.meituan.retrofit2.Callback2<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call,
                                               Response<ResponseBody> response) {
                            ResponseBody responseBody = response.body();
                            // An unsuccessful reply or a missing body is reported as a
                            // ServiceException carrying the HTTP status code, and nothing is
                            // parsed.
                            if (!response.isSuccessful() || responseBody == null) {
                                ErrorWithRecord errorWithRecord =
                                        new ErrorWithRecord(null, new ServiceException(response.code(),
                                                "response is not success"));
                                if (callback != null) {
                                    callback.onError(errorWithRecord);
                                }
                                return;
                            }
                            // Reads the whole reply into memory in 1 KB chunks. A read error is
                            // reported as a ClientError with code 0.
                            ByteArrayOutputStream os = new ByteArrayOutputStream();
                            InputStream source = null;
                            try {
                                source = responseBody.source();
                                final byte[] buf = new byte[1024];
                                int read = -1;
                                // The loop stops at end of stream and also on a zero-length read.
                                while ((read = source.read(buf, 0, buf.length)) > 0) {
                                    os.write(buf, 0, read);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                if (callback != null) {
                                    callback.onError(new ErrorWithRecord(new ClientError(0, e), null));
                                }
                                return;
                            } finally {
                                // The source is closed on every path, including the early return
                                // after a read error.
                                CloseableUtils.closeQuietly(source);
                            }

                            // The collected bytes are parsed as a LinkResponse. Its success flag,
                            // not the HTTP status, decides between onSuccess and onError.
                            LinkResponse linkResponse = LinkResponse.parse(os.toByteArray());
                            if (linkResponse.success) {
                                if (callback != null) {
                                    callback.onSuccess(new MultipartUploadResult(linkResponse));
                                }
                            } else {
                                // A failed LinkResponse is reported with code 0 and the response's
                                // errorType.
                                ErrorWithRecord errorWithRecord =
                                        new ErrorWithRecord(null,
                                                new ServiceException(0, linkResponse.errorType));
                                if (callback != null) {
                                    callback.onError(errorWithRecord);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            // Transport failures come here and are wrapped as a ClientError with
                            // code 0 around the throwable.
                            ErrorWithRecord errorWithRecord =
                                    new ErrorWithRecord(new ClientError(0, t), null);
                            if (callback != null) {
                                callback.onError(errorWithRecord);
                            }
                        }
                    });

        } else {
            // S3Plus uploads PUT to the base URL, bucket and key joined by slashes. Bucket b and
            // key k give base/b/k.
            String url = HostUtils.getBaseUrl(MssBaseRequest.RequestType.S3Plus)
                    + "/" + uploadTask.getBucket()
                    + "/" + uploadTask.getKey();
            retrofit.create(IMssService.class)
                    .putObject(url, body, uploadTask.headers).enqueue(new ResponseCallback<Void>() {
                @Override
                public void onSuccess(Response<Void> response) {
                    // The reported URL is the one taken from the response.
                    UploadResult uploadResult = new UploadResult();
                    uploadResult.url = response.url();
                    if (callback != null) {
                        callback.onSuccess(new MultipartUploadResult(uploadResult));
                    }
                }

                @Override
                public void onError(ClientError clientError, ServiceException serviceException) {
                    // ResponseCallback has already split the failure into a client error or a
                    // service exception. Both are passed on unchanged in one ErrorWithRecord.
                    ErrorWithRecord errorWithRecord = new ErrorWithRecord(clientError, serviceException);
                    if (callback != null) {
                        callback.onError(errorWithRecord);
                    }
                }
            });
        }
    }

    /**
     * Builds the object URL from the default host, bucket and key, starts the call asynchronously,
     * and returns it at once, before any callback has fired.
     */
    public Call downloadObject(DownloadRequest downloadRequest,
                               final String filePath,
                               final StaticTunnelClient.TransferCallback callback) {
        String url = HostUtils.getDefaultUrl() + "/" +
                downloadRequest.bucketName + "/" +
                downloadRequest.objectKey;

        Call<ResponseBody> call = retrofit.create(IMssService.class).getObject(url);
        call.enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            public void onSuccess(final Response<ResponseBody> response) {
                // Unsuccessful statuses are reported here with the HTTP code, and nothing is
                // written.
                if (!response.isSuccessful()) {
                    ErrorWithRecord errorWithRecord =
                            new ErrorWithRecord(null, new ServiceException(response.code(),
                                    "response is not success"));
                    if (callback != null) {
                        callback.onError(errorWithRecord);
                    }
                    return;
                }

                // The body is copied on the executor rather than on the callback thread. The
                // response is captured so its body is read there.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        writeResponse(response.body(), filePath, callback);
                    }
                });
            }

            @Override
            public void onError(ClientError clientError, ServiceException serviceException) {
                if (callback != null) {
                    callback.onError(new ErrorWithRecord(clientError, serviceException));
                }
            }
        });
        return call;
    }

    /**
     * A null body ends here with no callback at all. When copyStreamWithProgress returns false,
     * success is not reported by this method.
     */
    private void writeResponse(ResponseBody body,
                               String filePath,
                               StaticTunnelClient.TransferCallback callback) {
        if (body == null) {
            return;
        }
        final long fileSize = body.contentLength();
        if (StringUtils.isEmpty(filePath)) {
            // A negative length means no presizing. A length of 1024 gives a 1024-byte initial
            // buffer.
            ByteArrayOutputStream baos = fileSize >= 0
                    ? new ByteArrayOutputStream((int) fileSize) : new ByteArrayOutputStream();
            final boolean isSuccess = FileUtils.copyStreamWithProgress(body.source(), baos, fileSize, callback);
            if (isSuccess && callback != null) {
                callback.onSuccess(new DownloadResult(baos.toByteArray()));
            }
        } else {
            // Any exception from creating or writing the file becomes a ClientError with code 0
            // passed to onError.
            try {
                final File desFile = new File(filePath);
                // Parent directories are created first. An existing file is deleted and created
                // again empty, so the copy starts from an empty file.
                final File dir = new File(desFile.getParent());
                dir.mkdirs();
                if (desFile.exists()) {
                    LogUtils2.log(TAG, "desFile " + filePath + " exists, delete now");
                    desFile.delete();
                }
                desFile.createNewFile();

                FileOutputStream fos = new FileOutputStream(desFile);
                boolean isSuccess = FileUtils.copyStreamWithProgress(body.source(), fos, fileSize, callback);
                if (isSuccess && callback != null) {
                    // Success reports the file length read back from disk, not a byte count from
                    // the body.
                    callback.onSuccess(new DownloadResult(desFile.length()));
                }
            } catch (Exception e) {
                final ErrorWithRecord errorWithRecord = new ErrorWithRecord(new ClientError(0, e), null);
                if (callback != null) {
                    callback.onError(errorWithRecord);
                }
            }
        }
    }
}
