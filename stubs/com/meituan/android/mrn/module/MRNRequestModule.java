// Stand-in for the MRN container's request module (host, not rebuilt; no JS engine runs): an MRN page's request
// ({url, method, headers, body}) goes through the launcher's request interceptors (the app's, then each
// MRNRequestInterceptor service of the ServiceLoader table) to the launcher's call factory; the promise gets
// {status, body}.
package com.meituan.android.mrn.module;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.meituan.android.mrn.engine.MRNLauncher;
import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.RequestBodyBuilder;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MRNRequestModule extends ReactContextBaseJavaModule {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private final MRNLauncher mLauncher;

    public MRNRequestModule(ReactApplicationContext reactContext, MRNLauncher launcher) {
        super(reactContext);
        mLauncher = launcher;
    }

    @Override
    public String getName() {
        return "MRNRequest";
    }

    @ReactMethod
    public void request(ReadableMap options, Promise promise) {
        Request.Builder builder = new Request.Builder().url(options.getString("url"));
        String method = options.hasKey("method") ? options.getString("method") : "GET";
        builder.method(method, options.hasKey("body") ? RequestBodyBuilder.build(
                options.getString("body").getBytes(StandardCharsets.UTF_8), "application/json") : null);
        if (options.hasKey("headers")) {
            for (Map.Entry<String, Object> header : options.getMap("headers").toHashMap().entrySet()) {
                builder.addHeader(header.getKey(), String.valueOf(header.getValue()));
            }
        }
        Request request = builder.build();
        List<Interceptor> interceptors = mLauncher.getRequestInterceptors();
        RawCall.Factory factory = (RawCall.Factory) mLauncher.getCallFactory();
        EXECUTOR.execute(() -> {
            try {
                RawResponse response = new Chain(interceptors, 0, request, factory).proceed(request);
                WritableMap result = Arguments.createMap();
                result.putInt("status", response.code());
                result.putString("body", response.body() == null ? ""
                        : new String(response.body().bytes(), StandardCharsets.UTF_8));
                promise.resolve(result);
            } catch (IOException | RuntimeException e) {
                promise.reject(e);
            }
        });
    }

    private static final class Chain implements Interceptor.Chain {
        private final List<Interceptor> interceptors;
        private final int index;
        private final Request request;
        private final RawCall.Factory factory;

        Chain(List<Interceptor> interceptors, int index, Request request, RawCall.Factory factory) {
            this.interceptors = interceptors;
            this.index = index;
            this.request = request;
            this.factory = factory;
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public RawResponse proceed(Request request) throws IOException {
            if (index < interceptors.size()) {
                return interceptors.get(index).intercept(new Chain(interceptors, index + 1, request, factory));
            }
            return factory.get(request).execute();
        }
    }
}
