/*
 * Exposes the shared raw call factory through CallFactoryInterface by delegating to
 * NetworkClientFactory, which builds that factory on first use.
 */
package com.meituan.grocery.logistics.network.serviceloader;

import com.meituan.grocery.logistics.netservice.CallFactoryInterface;
import com.meituan.grocery.logistics.network.tunnel.NetworkClientFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;

/**
 * <pre>
 *   @description : CallFactoryInterface的基本实现
 * </pre >
 **/
public class MrnCallFactoryInterfaceImpl implements CallFactoryInterface {

    @Override
    public RawCall.Factory getCallFactory() {
        // Once built, the same stored instance is returned on every call rather than a new
        // factory.
        return NetworkClientFactory.getCallFactory();
    }
}
