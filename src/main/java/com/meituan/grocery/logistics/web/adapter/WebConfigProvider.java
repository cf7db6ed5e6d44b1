/*
 * Supplies instances of w.a_2 and the titansadapter a_2, along with a fixed configKey string.
 */
package com.meituan.grocery.logistics.web.adapter;

import com.sankuai.meituan.android.knb.w;

public interface WebConfigProvider {
    String configKey = "web-config";

    w.a_2 getKnbConfig();

    com.dianping.titansadapter.a_2 getAdapter();
}
