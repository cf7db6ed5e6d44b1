// Stand-in for the WMRouter library's handler (small working router): a handler that wants a request runs its own
// interceptors in order, then handleInternal; one that does not want it passes it on (onNext).
package com.sankuai.waimai.router.core;

import java.util.ArrayList;
import java.util.List;

public abstract class UriHandler {
    private final List<UriInterceptor> mInterceptors = new ArrayList<>();

    public UriHandler addInterceptor(UriInterceptor interceptor) {
        if (interceptor != null) {
            mInterceptors.add(interceptor);
        }
        return this;
    }

    public void handle(final UriRequest request, final UriCallback callback) {
        if (!shouldHandle(request)) {
            callback.onNext();
            return;
        }
        intercept(0, request, callback);
    }

    private void intercept(final int index, final UriRequest request, final UriCallback callback) {
        if (index >= mInterceptors.size()) {
            handleInternal(request, callback);
            return;
        }
        mInterceptors.get(index).intercept(request, new UriCallback() {
            @Override
            public void onNext() {
                intercept(index + 1, request, callback);
            }

            @Override
            public void onComplete(int resultCode) {
                callback.onComplete(resultCode);
            }
        });
    }

    protected abstract boolean shouldHandle(UriRequest request);

    protected abstract void handleInternal(UriRequest request, UriCallback callback);
}
