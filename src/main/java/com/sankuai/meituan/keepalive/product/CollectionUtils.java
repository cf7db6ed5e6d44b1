/*
 * Null-tolerant emptiness and size checks for collections and maps, plus a loose equality test
 * between two collections.
 */
package com.sankuai.meituan.keepalive.product;

import java.util.Collection;
import java.util.Map;

public class CollectionUtils {

    public static boolean isEmpty(final Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(final Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static int size(final Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    /**
     * True for the same reference, including both null. False if either is null or their classes
     * differ. Otherwise it requires equal size plus containsAll(b), so [x, x, y] and [x, y, y]
     * count as the same.
     */
    public static boolean containsSameElements(final Collection<?> a, final Collection<?> b) {
        final boolean theSame = a == b;
        if (theSame) {
            return true;
        }

        final boolean argsIllegal = (b == null || a == null || a.getClass() != b.getClass());
        if (argsIllegal) {
            return false;
        }

        final boolean sizeMatched = size(a) == size(b);
        if (!sizeMatched) {
            return false;
        }

        return a.containsAll(b);
    }
}
