// Stand-in for the passport SDK's collection helper (outside code).
package com.meituan.passport.utils;

import java.util.Map;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
