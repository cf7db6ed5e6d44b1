// Stand-in for the router library's callback (small working router): onNext passes the request on, onComplete
// ends it with a result code (200 success, 404 not found, others errors).
package com.sankuai.waimai.router.core;

public interface UriCallback {
    void onNext();

    void onComplete(int resultCode);
}
