package com.dianping.nvnetwork.http;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;

import rx.Observable;

public interface HttpExecutor {
    Observable<Response> exec(final Request request);
}
