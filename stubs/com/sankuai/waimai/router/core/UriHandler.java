// Stand-in for the router library's handler (small working router): a handler that takes a request runs it,
// one that does not passes it on (onNext).
package com.sankuai.waimai.router.core;

public abstract class UriHandler {
    /** Runs handleInternal when shouldHandle takes the request, else passes it on. */
    public void route(UriRequest request, UriCallback callback) {
        if (shouldHandle(request)) {
            handleInternal(request, callback);
        } else {
            callback.onNext();
        }
    }

    protected abstract boolean shouldHandle(UriRequest request);

    protected abstract void handleInternal(UriRequest request, UriCallback callback);
}
