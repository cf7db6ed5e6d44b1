/*
 * At app start, registers the Horn config listener. If custom metrics are enabled, it also
 * installs the metric interceptor globally on the NV network stack.
 */
package com.meituan.android.grocery.gms.network.config;

import android.app.Application;

import com.dianping.nvnetwork.NVGlobal;
import com.meituan.android.grocery.gms.network.interceptors.NetSelfIndexInterceptor;
import com.meituan.grocery.logistics.base.service.initial.InitializerInterface;

public class NetworkConfigInitializer implements InitializerInterface {

    @Override
    public boolean init(Application application) {
        NetworkConfig.initHorn(application);

        // The switch is read once, from whatever config is in preferences at this moment.
        if (NetworkConfig.isSelfIndexEnabled()) {
            NVGlobal.addGlobalInterceptor(new NetSelfIndexInterceptor());
        }

        return true;
    }

}
