// Stand-in for the router library's entry point (small working router): a installs the app's root handler,
// which then opens every started request.
package com.sankuai.waimai.router;

import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.core.f_2;

public class c_2 {
    private static f_2 root;

    public static void a(f_2 router) {
        root = router;
    }

    public static void open(UriRequest request) {
        if (root == null) {
            throw new IllegalStateException("router is not installed");
        }
        root.open(request);
    }
}
