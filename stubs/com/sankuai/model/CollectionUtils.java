package com.sankuai.model;

import java.util.Collection;

/** Stand-in for the in-house model library's collection helpers. */
public class CollectionUtils {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
