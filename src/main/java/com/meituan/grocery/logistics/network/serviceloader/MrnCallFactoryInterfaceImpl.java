package com.meituan.grocery.logistics.network.serviceloader;

import com.meituan.grocery.logistics.netservice.CallFactoryInterface;
import com.meituan.grocery.logistics.network.tunnel.NetworkClientFactory;
import com.sankuai.meituan.retrofit2.raw.a_2;

/**
 * <pre>
 *   @description : CallFactoryInterface的基本实现
 * </pre >
 **/
public class MrnCallFactoryInterfaceImpl implements CallFactoryInterface {

    /**
     * Delegates to NetworkClientFactory, which builds its factory lazily on the first call.
     */
    @Override
    public a_2.a_3 getCallFactory() {
        return NetworkClientFactory.getCallFactory();
    }
}
