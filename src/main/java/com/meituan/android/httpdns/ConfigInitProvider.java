package com.meituan.android.httpdns;

import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.List;

/**
 * Finds the IConfigInit service that the ServiceLoader table registers under "ConfigInit".
 */
class ConfigInitProvider {
    static IConfigInit getConfigInit() {
        List<IConfigInit> list = ServiceLoader.getServices(IConfigInit.class, IConfigInit.configInitTag);
        return list == null || list.isEmpty() ? null : list.get(0);
    }
}
