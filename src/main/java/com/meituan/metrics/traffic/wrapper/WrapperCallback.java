/*
 * Callback handed a request object, typed only as Object.
 */
package com.meituan.metrics.traffic.wrapper;

public interface WrapperCallback {

    void onWrapper(Object request);
}
