package com.sankuai.android.spawn.task;

import android.content.Context;
import android.os.AsyncTask;

import com.sankuai.model.Request;

import java.io.IOException;
import java.util.concurrent.Executor;

public class RequestLoader<D> extends DataLoader<D> {

    private final Request<D> request;
    protected final Request.Origin origin;

    public RequestLoader(Context context, Request<D> request, Request.Origin origin) {
        super(context);
        this.request = request;
        this.origin = origin;
    }

    /**
     * The tag is ignored.
     */
    @Deprecated
    public RequestLoader(Context context, Request<D> request, Request.Origin origin, String tag) {
        this(context, request, origin);
    }

    /**
     * Each fetch executes the same request again with the fixed origin.
     */
    @Override
    protected D fetchData() throws IOException {
        return getRequest().execute(origin);
    }

    /**
     * LOCAL and NET choose their executor directly. Any other origin uses the serial executor when the
     * request already has local data and the thread pool otherwise.
     */
    @Override
    protected Executor getExecutor() {
        switch (origin) {
            case LOCAL:
                return AsyncTask.SERIAL_EXECUTOR;
            case NET:
                return AsyncTask.THREAD_POOL_EXECUTOR;
            default:
                return getRequest().hasLocalData() ? AsyncTask.SERIAL_EXECUTOR : AsyncTask.THREAD_POOL_EXECUTOR;
        }
    }

    public Request<D> getRequest() {
        return request;
    }

}
