package com.sankuai.android.spawn.task;

import android.content.Context;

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
     * LOCAL and NET choose their executor directly. Any other origin uses b when the request
     * already has local data and a otherwise.
     */
    @Override
    protected Executor i() {
        switch (origin) {
            case LOCAL:
                return android.support.v4.content.b_2.b;
            case NET:
                return android.support.v4.content.b_2.a;
            default:
                return getRequest().hasLocalData() ? android.support.v4.content.b_2.b : android.support.v4.content.b_2.a;
        }
    }

    public Request<D> getRequest() {
        return request;
    }

}
