/*
 * Service contract that supplies the raw call factory for HTTP requests.
 */
package com.meituan.grocery.logistics.netservice;

public interface CallFactoryInterface {

    com.sankuai.meituan.retrofit2.raw.RawCall.Factory getCallFactory();

}
