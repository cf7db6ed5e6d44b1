// Stand-in for the router library's app root handler (small working router): its routes are the app's route
// table for the given scheme and host.
package com.sankuai.waimai.router.common;

import android.content.Context;

import com.sankuai.waimai.router.core.f_2;

public class a_2 extends f_2 {
    public a_2(Context context, String scheme, String host) {
        super(new j(scheme, host));
    }
}
