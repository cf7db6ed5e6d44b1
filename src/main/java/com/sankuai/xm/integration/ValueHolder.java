/*
 * Contract for storing a value of type T and reporting readiness.
 */
package com.sankuai.xm.integration;

public interface ValueHolder<T> {

    public void  setValue(T t);

    public boolean isReady();
}
