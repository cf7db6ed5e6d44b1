// Stand-in for the router library's default end-of-route listener (small working router): writes how each route
// ended to the router log.
package com.sankuai.waimai.router.components;

import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.core.d_2;
import com.sankuai.waimai.router.core.e_2;

public class g_2 implements e_2 {
    @Override
    public void a(UriRequest request) {
        d_2.log("route done: %s", request);
    }

    @Override
    public void a(UriRequest request, int resultCode) {
        d_2.log("route failed (%d): %s", resultCode, request);
    }
}
