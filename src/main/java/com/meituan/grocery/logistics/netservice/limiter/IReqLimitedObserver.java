/*
 * Callback told when a request is limited, with a flag saying whether the request was swallowed.
 */
package com.meituan.grocery.logistics.netservice.limiter;

import com.sankuai.meituan.retrofit2.Request;

public interface IReqLimitedObserver {

    String OBSERVER_NAME = "req-limit-observer";

    void onRequestLimited(Request request, boolean swallowed);

}
