package com.sankuai.common.utils;

import java.util.Collection;

/**
 * Collection helpers.
 */
public class g_2 {
    /** true for a null or empty collection */
    public static boolean a(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
