/*
 * Generic contract with a single no-argument get that yields a T value.
 */
package com.meituan.grocery.logistics.share.bean;

public interface ParamSupplier<T> {

    T get();
}
