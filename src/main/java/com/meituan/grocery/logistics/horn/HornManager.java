/*
 * Builds one manager on demand and starts the Horn SDK with a configuration that supplies the UUID
 * provider, the Shark push provider and the device level. The configuration is an anonymous
 * object, so each lookup runs when Horn calls the method, not when init runs.
 */
package com.meituan.grocery.logistics.horn;

import android.content.Context;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornConfiguration;
import com.meituan.android.common.horn.extra.sharkpush.SharkPushProvider;
import com.meituan.android.common.horn.extra.sharkpush.SharkPushProviderManager;
import com.meituan.android.common.horn.extra.uuid.UuidProvider;
import com.meituan.android.common.horn.extra.uuid.UuidProviderManager;
import com.meituan.grocery.logistics.base.utils.LazyValue;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.jservice.utils.IDeviceLevelFetcher;

/**
 * Horn SDK配置
 *
 */
class HornManager {

    /**
     * create is the factory LazyValue calls to build the manager; getInstance obtains it through
     * get.
     */
    private static LazyValue<HornManager> instanceFactory = new LazyValue<HornManager>() {

        @Override
        public HornManager create() {
            return createInstance();
        }

        public HornManager createInstance() {
            return new HornManager();
        }
    };

    private HornManager() {
    }

    public static final HornManager getInstance() {
        return instanceFactory.get();
    }

    /**
     * init配置
     *
     * @param context 上下文
     */
    public void init(Context context) {
        Horn.init(context, new HornConfiguration() {
            @Override
            public UuidProvider getUuidProvider() {
                return UuidProviderManager.getInstance().getProvider();
            }

            @Override
            public SharkPushProvider getSharkPushProvider() {
                return SharkPushProviderManager.getInstance().getProvider();
            }

            @Override
            public int getDeviceLevel() {
                // The fetcher is looked up by interface and the name "device-level" on every call;
                // if none is found the level falls back to 0.
                IDeviceLevelFetcher deviceLevelFetcher = ServiceLoaderUtil.getService(IDeviceLevelFetcher.class, "device-level");
                return deviceLevelFetcher == null ? 0 : deviceLevelFetcher.getDeviceLevel(context);
            }
        });
    }
}
