// Stand-in for the router library's end-of-route listener (small working router): the first method hears a
// request that succeeded, the second one that failed with its result code.
package com.sankuai.waimai.router.core;

public interface e_2 {
    void a(UriRequest request);

    void a(UriRequest request, int resultCode);
}
