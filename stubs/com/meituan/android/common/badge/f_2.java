// Stand-in for the Badge device-info SDK (outside code): extra values reported under one cid.
package com.meituan.android.common.badge;

import java.util.Map;

public interface f_2 {
    /** cid */
    String a();

    /** extra key-value pairs */
    Map<String, String> b();

    /** custom values, may be null */
    Map<String, String> c();
}
