package com.sankuai.meituan.retrofit2;

import android.os.Handler;
import android.os.Looper;

import com.sankuai.common.utils.CloseableUtils;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The Call that service proxies return: builds the request, runs Retrofit's interceptors in order,
 * hands the request to the raw call factory, and converts the raw response.
 */
final class RetrofitCall<T> implements Call<T> {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "retrofit-call");
        t.setDaemon(true);
        return t;
    });

    private final Retrofit retrofit;
    private final ServiceMethod serviceMethod;
    private final Object[] args;
    private volatile boolean canceled;
    private boolean executed;
    private volatile RawCall rawCall;

    RetrofitCall(Retrofit retrofit, ServiceMethod serviceMethod, Object[] args) {
        this.retrofit = retrofit;
        this.serviceMethod = serviceMethod;
        this.args = args;
    }

    @Override
    public Response<T> execute() throws IOException {
        synchronized (this) {
            if (executed) {
                throw new IllegalStateException("Already executed.");
            }
            executed = true;
        }
        if (canceled) {
            throw new IOException("Canceled");
        }
        RawResponse raw = new Chain(0, request()).proceed(request());
        return parse(raw);
    }

    @SuppressWarnings("unchecked")
    private Response<T> parse(RawResponse raw) throws IOException {
        ResponseBody body = raw.body();
        int code = raw.code();
        if (code < 200 || code >= 300) {
            ResponseBody buffered = body == null ? null : ResponseBody.create(body.bytes(), body.contentType());
            return Response.error(buffered, raw);
        }
        if (code == 204 || code == 205 || body == null) {
            CloseableUtils.closeQuietly(body);
            return Response.success(null, raw);
        }
        return Response.success((T) serviceMethod.responseConverter.convert(body), raw);
    }

    private final class Chain implements Interceptor.Chain {
        private final int index;
        private final Request request;

        Chain(int index, Request request) {
            this.index = index;
            this.request = request;
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public RawResponse proceed(Request request) throws IOException {
            List<Interceptor> interceptors = retrofit.interceptors();
            if (index < interceptors.size()) {
                return interceptors.get(index).intercept(new Chain(index + 1, request));
            }
            if (canceled) {
                throw new IOException("Canceled");
            }
            rawCall = retrofit.callFactory().get(request);
            return rawCall.execute();
        }
    }

    @Override
    public void enqueue(final Callback2<T> callback) {
        EXECUTOR.execute(() -> {
            Response<T> response = null;
            Throwable failure = null;
            try {
                response = execute();
            } catch (Throwable t) {
                failure = t;
            }
            final Response<T> r = response;
            final Throwable f = failure;
            deliver(() -> {
                if (f != null) {
                    callback.onFailure(RetrofitCall.this, f);
                } else {
                    callback.onResponse(RetrofitCall.this, r);
                }
            });
        });
    }

    private static void deliver(Runnable r) {
        Looper main = Looper.getMainLooper();
        if (main != null) {
            new Handler(main).post(r);
        } else {
            r.run();
        }
    }

    @Override
    public synchronized boolean isExecuted() {
        return executed;
    }

    @Override
    public void cancel() {
        canceled = true;
        RawCall call = rawCall;
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public Call<T> clone() {
        return new RetrofitCall<>(retrofit, serviceMethod, args);
    }

    private Request request;

    @Override
    public synchronized Request request() {
        if (request == null) {
            try {
                request = serviceMethod.toRequest(args);
            } catch (IOException e) {
                throw new RuntimeException("Unable to create request.", e);
            }
        }
        return request;
    }
}
