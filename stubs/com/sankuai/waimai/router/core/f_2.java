// Stand-in for the router library's root handler (small working router): runs a request through the global
// interceptors in order, then the route handler, and tells the request's and the global end listener how it
// ended; a request that no route takes ends with 404, one without Context or URI with 400.
package com.sankuai.waimai.router.core;

import java.util.ArrayList;
import java.util.List;

public class f_2 {
    private final UriHandler routes;
    private final List<UriInterceptor> interceptors = new ArrayList<>();
    private e_2 globalListener;

    protected f_2(UriHandler routes) {
        this.routes = routes;
    }

    public void a(UriInterceptor interceptor) {
        interceptors.add(interceptor);
    }

    public void a(e_2 listener) {
        globalListener = listener;
    }

    public void open(final UriRequest request) {
        if (request.getUri() == null || request.getContext() == null) {
            end(request, 400);
            return;
        }
        intercept(0, request);
    }

    private void intercept(final int index, final UriRequest request) {
        if (index == interceptors.size()) {
            routes.route(request, new UriCallback() {
                @Override
                public void onNext() {
                    end(request, 404);
                }

                @Override
                public void onComplete(int resultCode) {
                    end(request, resultCode);
                }
            });
            return;
        }
        interceptors.get(index).intercept(request, new UriCallback() {
            @Override
            public void onNext() {
                intercept(index + 1, request);
            }

            @Override
            public void onComplete(int resultCode) {
                end(request, resultCode);
            }
        });
    }

    private void end(UriRequest request, int resultCode) {
        for (e_2 listener : new e_2[] {request.endListener, globalListener}) {
            if (listener == null) {
                continue;
            }
            if (resultCode == 200) {
                listener.a(request);
            } else {
                listener.a(request, resultCode);
            }
        }
    }
}
