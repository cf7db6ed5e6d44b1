/*
 * Builds one shared OkHttpClient and hands out Retrofit-backed NetService instances for any base
 * URL. The client is created lazily by init or by the first getService call, then reused. Each
 * request passes, in the order the interceptors were added, through a date, signature and
 * client-header step, a cache-policy step, the header and cookie listener hook, a response
 * reporter, Ok3CandyInterceptor and a BASIC logger; responses travel back through them in reverse.
 * Each request reads the client id from SsoManager's config, so that config must be set before any
 * call. Listeners can be registered on the singleton at any time because they are read on every
 * response.
 */
package com.meituan.ssologin.retrofit;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;

import com.meituan.android.common.mtguard.wtscore.plugin.sign.interceptors.Ok3CandyInterceptor;
import com.meituan.metrics.traffic.reflection.TrafficReflection;
import com.meituan.ssologin.SsoManager;
import com.meituan.ssologin.SsoSettings;
import com.meituan.ssologin.utils.AppUtils;
import com.meituan.ssologin.utils.RequestSigner;
import com.meituan.ssologin.utils.cat.CatReporter;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitManager {

    /**
     * A value in seconds, applied to the connect, write and read timeouts alike.
     */
    private static final long TIMEOUT = 10L;
    /**
     * Static, so one client and its disk cache are shared across the process; it stays null if
     * construction failed, which makes getService fall back to a bare client.
     */
    private static OkHttpClient mHttpClient;
    private static RetrofitManager mInstance;
    /**
     * The response hook reads both listener fields on every response, so setting or replacing a
     * listener after the client is built still takes effect.
     */
    private onCookieListener mCookieListener;
    private onHeadersListener mHeaderListener;
    /**
     * Kept from init so that getService can build the client later; it stays null if init was
     * never called.
     */
    private Context mContext;

    /**
     * Returns this so that setters can be chained after getInstance().
     */
    public RetrofitManager setOnCookieListener(onCookieListener mCookieListener) {
        this.mCookieListener = mCookieListener;
        return this;
    }

    public RetrofitManager setOnHeaderListener(onHeadersListener mHeaderListener) {
        this.mHeaderListener = mHeaderListener;
        return this;
    }

    /**
     * Builds the client only once; later calls update mContext but keep the existing client and
     * its cache directory.
     */
    public void init(Context context) {
        mContext = context;
        if (mHttpClient == null) {
            mHttpClient = constructClient(context);
        }
    }

    /**
     * Prefers the application context when one exists and otherwise returns the given context.
     */
    private Context getContext(Context context) {
        if (context.getApplicationContext() != null) {
            return context.getApplicationContext();
        } else {
            return context;
        }
    }

    private RetrofitManager() {

    }

    /**
     * Creates the singleton lazily; the second null check under the class lock stops a thread that
     * was waiting from replacing an instance created in the meantime.
     */
    public static RetrofitManager getInstance() {
        if (mInstance == null) {
            synchronized (RetrofitManager.class) {
                if (mInstance == null) {
                    mInstance = new RetrofitManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 获取具体服务
     */
    public NetService getService(String baseUrl) {
        // Construction is attempted again here, so a client that failed in init, or was never
        // built, gets another try on each call while it is still null.
        if (mHttpClient == null) {
            mHttpClient = constructClient(mContext);
        }
        // Without a client, Retrofit uses its own default OkHttpClient, so none of the signing,
        // caching, timeout or listener interceptors apply.
        if (mHttpClient == null) {
            return new Retrofit.Builder()
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(baseUrl)
                    .build()
                    .create(NetService.class);
        }
        // A new Retrofit and service proxy is built on every call, and only the OkHttpClient is
        // shared between them.
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(mHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(baseUrl)
                .build()
                .create(NetService.class);
    }

    /**
     * Any failure while building, including cache-directory or hook errors, is logged and returns
     * null instead of throwing.
     */
    private OkHttpClient constructClient(Context context) {
        try {
            File file = new File(getExternalCacheDir(context));
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            TrafficReflection.hookBuilder(builder);
            // The cache size is 100 * 1024 * 1024 = 104,857,600 bytes (100 MiB), stored in the
            // directory chosen by getExternalCacheDir.
            builder.connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                    .cache(new Cache(file, 100 * 1024 * 1024))
                    .addInterceptor(new okhttp3.Interceptor() {
                        @Override
                        public Response intercept(@NonNull Chain chain) throws IOException {
                            Request request = chain.request();
                            // Only the URL path is signed; the host and query parameters are not
                            // part of the signature input.
                            String path = request.url().url().getPath();
                            // The same date string goes into both the Date header and the
                            // signature, so the two always carry an identical value.
                            final String dateStr = RequestSigner.getDate();
                            // addHeader appends rather than replaces, so any header of the same
                            // name already on the request is kept alongside the new one.
                            Request newRequest = request.newBuilder()
                                    .addHeader("Date", dateStr)
                                    .addHeader("Authorization", RequestSigner.sign(request.method(), path, dateStr))
                                    .addHeader("version", SsoSettings.getInstance().getVersionName())
                                    .addHeader("client-type", "native")
                                    .addHeader("scene-type","NativeScene")
                                    .addHeader("platform","4")
                                    .addHeader("native-client-id", SsoManager.getInstance().getConfig().getClientId())
                                    .build();
                            return chain.proceed(newRequest);
                        }
                    })
                    .addInterceptor(getNetworkInterceptor(context))
                    .addInterceptor(getInterceptor())
                    .addInterceptor(responseInterceptor())
                    .addInterceptor(mtguardInterceptor())
                    .retryOnConnectionFailure(true);
            // At BASIC level only the request line and the response status, size and time are
            // logged, with no headers or bodies; each line goes to AppUtils.log under the
            // okhttpRequest tag.
            HttpLoggingInterceptor.Logger log = new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    AppUtils.log("okhttpRequest",message);
                }
            };
            // Added last, so it runs innermost among these interceptors and times only the
            // remaining part of the chain.
            builder.addInterceptor(new HttpLoggingInterceptor(log)
                    .setLevel(HttpLoggingInterceptor.Level.BASIC)
            );
            return builder.build();
        } catch (Throwable e) {
            AppUtils.logError(e);
        }
        return null;
    }


    /**
     * 获取缓存地址
     */
    public String getExternalCacheDir(Context context) {
        // Tries three locations in turn: the app's external cache directory, then a path built
        // under mounted external storage, then the internal cache directory. For package p, the
        // second choice gives <external storage>/Android/data/p/cache.
        StringBuilder cacheDir = new StringBuilder();
        try {
            File file = context.getExternalCacheDir();
            if (file != null) {
                cacheDir.append(file.getAbsolutePath());
            } else {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    cacheDir.append(Environment.getExternalStorageDirectory().getPath());
                    cacheDir.append("/Android/data/");
                    cacheDir.append(context.getPackageName());
                    cacheDir.append("/cache");
                } else {
                    cacheDir.append(context.getCacheDir().getAbsolutePath());
                }
            }
        } catch (Throwable e) {
            AppUtils.logError(e);
            // On any error, switches to <external files dir for sso>/cache and creates its parent
            // folders; if that also fails, whatever was appended before the error is returned,
            // which may be an empty string.
            try {
                File file = new File(context.getExternalFilesDir("sso"), "cache");
                String cache = file.toString();
                createFileFolder(cache);
                return cache;
            } catch (Throwable e1) {
                AppUtils.logError(e1);
            }
        }
        return cacheDir.toString();
    }


    /**
     * A new Ok3CandyInterceptor is created for each request and receives the chain unchanged.
     */
    private Interceptor mtguardInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                return new Ok3CandyInterceptor().intercept(chain);
            }
        };
    }

    private Interceptor responseInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // The report is made after the inner chain returns, so every response reaching
                // this point, whether cached or from the network, is passed to CatReporter with
                // its status code; an exception skips the report.
                Response response = chain.proceed(chain.request());
                CatReporter.report(response, response.code());
                return response;
            }
        };
    }

    /**
     * Online, the request goes out unchanged and only the response's Cache-Control is rewritten.
     * maxStale = 60*60*24*28 = 2,419,200 seconds, which is 28 days. Offline, the answer comes from
     * the cache only.
     */
    private Interceptor getNetworkInterceptor(final Context context) {

        return new Interceptor() {
            @Override
            public Response intercept(@NonNull Chain chain) throws IOException {
                Request request = chain.request();
                if (!AppUtils.isOffline(context)) {
                    int maxStale = 60 * 60 * 24 * 28;
                    return chain.proceed(request)
                            .newBuilder()
                            .header("Cache-Control", "public, only-if-cached,max-stale=" + maxStale)
                            .removeHeader("Pragma")
                            .build();
                } else {
                    // FORCE_CACHE means only-if-cached with an unlimited max-stale; when no entry
                    // is stored, OkHttp answers 504, which is not successful and so becomes a
                    // ConnectException.
                    Response response = chain.proceed(request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build());
                    if (response != null && response.isSuccessful()) {
                        return response;
                    } else {
                        throw new ConnectException();
                    }
                }
            }
        };
    }

    private Interceptor getInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(@NonNull Chain chain) throws IOException {
                Request request = chain.request();
                // Listeners run after the inner interceptors return, once for each response,
                // including offline cache hits.
                Response response = chain.proceed(request);
                if (mHeaderListener != null) {
                    mHeaderListener.obtainHeaders(response.headers());
                }
                if (mCookieListener != null) {
                    // Each call gets a fresh list holding every Set-Cookie value, which is empty
                    // when the response has none.
                    List<String> cookies = new ArrayList<>();
                    cookies.addAll(response.headers("Set-Cookie"));
                    mCookieListener.obtainCookies(cookies);
                }
                return response;
            }
        };
    }

    /**
     * Called on the thread executing the request with the raw Set-Cookie strings of one response.
     */
    public interface onCookieListener {
        void obtainCookies(List<String> cookies);
    }

    /**
     * Called on the thread executing the request with the full header set of one response.
     */
    public interface onHeadersListener {
        void obtainHeaders(Headers headers);
    }

    /**
     * Creates only the parent directories of filePath, not filePath itself: for .../sso/cache it
     * creates .../sso. A path with no parent makes getParentFile return null, and the resulting
     * exception is logged.
     */
    public static void createFileFolder(String filePath) {
        try {
            File file = new File(filePath);
            file.getParentFile().mkdirs();
        } catch (Throwable throwable) {
            AppUtils.logError(throwable);
        }
    }
}
