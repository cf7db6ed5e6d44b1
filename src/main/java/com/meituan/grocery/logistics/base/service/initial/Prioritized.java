/*
 * Supplies the number getAllSorted orders by, lowest value first.
 */
package com.meituan.grocery.logistics.base.service.initial;

public interface Prioritized {

    public int getPriority();
}
