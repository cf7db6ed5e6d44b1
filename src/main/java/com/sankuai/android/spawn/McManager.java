package com.sankuai.android.spawn;

import com.meituan.android.common.locate.LocationLoaderFactory;
import com.meituan.android.common.locate.LocationLoaderFactoryImpl;
import com.meituan.android.common.locate.Locator;
import com.meituan.grocery.logistics.location.locator.MasterLocatorProvider;

/**
 * Hands the spawn loaders the app's location SDK: its master locator and loaders of fixes made from it.
 */
public class McManager {

    public static Locator getLocator() {
        return MasterLocatorProvider.masterLocator;
    }

    public static LocationLoaderFactory getLocationLoaderFactory() {
        return new LocationLoaderFactoryImpl(MasterLocatorProvider.masterLocator);
    }
}
