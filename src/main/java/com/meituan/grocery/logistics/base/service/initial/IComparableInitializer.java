/*
 * Joins an init step with a priority, so getAllSorted can order initializers.
 */
package com.meituan.grocery.logistics.base.service.initial;

public interface IComparableInitializer extends InitializerInterface, Prioritized {
}
