// Stand-in for the WMRouter library's root handler (small working router): starts a request through the global
// interceptors and child handlers and reports the end to the request's and the global OnCompleteListener; a
// request that no handler takes ends with 404.
package com.sankuai.waimai.router.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class RootUriHandler extends UriHandler {
    private final Context mContext;
    private final List<UriHandler> mChildHandlers = new ArrayList<>();
    private OnCompleteListener mGlobalOnCompleteListener;

    public RootUriHandler(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public RootUriHandler addChildHandler(UriHandler handler) {
        mChildHandlers.add(handler);
        return this;
    }

    public void setGlobalOnCompleteListener(OnCompleteListener listener) {
        mGlobalOnCompleteListener = listener;
    }

    public void lazyInit() {
    }

    @Override
    protected boolean shouldHandle(UriRequest request) {
        return true;
    }

    @Override
    protected void handleInternal(UriRequest request, UriCallback callback) {
        next(0, request, callback);
    }

    private void next(final int index, final UriRequest request, final UriCallback callback) {
        if (index >= mChildHandlers.size()) {
            callback.onNext();
            return;
        }
        mChildHandlers.get(index).handle(request, new UriCallback() {
            @Override
            public void onNext() {
                next(index + 1, request, callback);
            }

            @Override
            public void onComplete(int resultCode) {
                callback.onComplete(resultCode);
            }
        });
    }

    public void startUri(final UriRequest request) {
        lazyInit();
        if (request.getUri() == null || request.getContext() == null) {
            complete(request, 400);
            return;
        }
        handle(request, new UriCallback() {
            @Override
            public void onNext() {
                complete(request, 404);
            }

            @Override
            public void onComplete(int resultCode) {
                complete(request, resultCode);
            }
        });
    }

    private void complete(UriRequest request, int resultCode) {
        OnCompleteListener listener = request.getOnCompleteListener();
        if (resultCode == 200) {
            if (listener != null) {
                listener.onSuccess(request);
            }
            if (mGlobalOnCompleteListener != null) {
                mGlobalOnCompleteListener.onSuccess(request);
            }
        } else {
            if (listener != null) {
                listener.onError(request, resultCode);
            }
            if (mGlobalOnCompleteListener != null) {
                mGlobalOnCompleteListener.onError(request, resultCode);
            }
        }
    }
}
