// Stand-in for the KNB/Titans web container (a host that is not rebuilt): finds the offline debug panel through the app's ServiceLoader ("OfflineDebug"); null when none is there.
package com.sankuai.titans.offline.debug.adapter;

import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.List;

public class OfflineDebugManager {
    public static IOfflineDebug getOfflineDebug() {
        List<IOfflineDebug> list = ServiceLoader.getServices(IOfflineDebug.class, "OfflineDebug");
        return list == null || list.isEmpty() ? null : list.get(0);
    }
}
