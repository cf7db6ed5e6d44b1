/*
 * Builds, once during static initialisation, the single master locator that GeoLocator's loader
 * factory wraps. The call factory comes from the service loader, preferring the app-call-factory
 * registration and falling back to logistics-call-factory. Outgoing requests pass through
 * QueryParamInterceptor, and the auth key is read from the location config group.
 */
package com.meituan.grocery.logistics.location.locator;

import com.meituan.android.common.locate.MasterLocatorFactoryImpl;
import com.meituan.android.common.locate.m;
import com.meituan.grocery.logistics.base.config.AppConfig;
import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.netservice.CallFactoryInterface;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.List;

public class MasterLocatorProvider {

    private static final String TAG = "MasterLocatorHolder";
    private static final String CONFIG_GROUP = "location";
    private static final String AUTH_KEY_NAME = "auth_key";

    /**
     * Built at class load, so the application context and config must already be available when
     * GeoLocator first reads this field.
     */
    public static m masterLocator = new MasterLocatorFactoryImpl().createMasterLocator(
            AppContext.getApplication(),
            createCallFactory(),
            new QueryParamInterceptor(),
            AppConfig.getString(CONFIG_GROUP, AUTH_KEY_NAME),
            2,
            0
    );

    /**
     * Returns null when neither registration exists, and that null is passed straight on to the
     * locator factory.
     */
    private static com.sankuai.meituan.retrofit2.raw.RawCall.Factory createCallFactory() {
        List<CallFactoryInterface> list = ServiceLoader.getServices(CallFactoryInterface.class, "app-call-factory");
        if (list == null || list.isEmpty()) {
            AppLogger.info(TAG, "load app call factory failed, try to load logistics call factory");
            list = ServiceLoader.getServices(CallFactoryInterface.class, "logistics-call-factory");
        }
        if (list == null || list.isEmpty()) {
            AppLogger.info(TAG, "load logistics call factory failed");
            return null;
        }
        return list.get(0).getCallFactory();
    }

}
