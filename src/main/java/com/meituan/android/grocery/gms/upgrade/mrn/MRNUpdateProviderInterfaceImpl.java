/*
 * Provides the MRN update configuration, whose only entry maps "stores" to the current poi id as
 * resolved through DimManager.
 */
package com.meituan.android.grocery.gms.upgrade.mrn;

import com.meituan.android.grocery.gms.gray.DimManager;
import com.meituan.android.grocery.gms.poi.PoiIdHelper;
import com.meituan.android.mrn.config.i;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.mrnservice.MRNUpdateProviderInterface;

import java.util.HashMap;
import java.util.Map;

public class MRNUpdateProviderInterfaceImpl implements MRNUpdateProviderInterface {
    private static final String TAG = "MRNUpdateProviderInterfaceImpl";

    @Override
    public i getUpdateConfig() {
        // The lambda defers the work, so buildConfig reads and logs the poi id afresh each time it
        // is invoked rather than once here.
        return () -> buildConfig();
    }

    private static Map buildConfig() {
        Map config = new HashMap();
        String currentPoiId =
                DimManager.getInstance()
                        .resolveDimId(PoiIdHelper::getPoiId);
        AppLogger.info(TAG, "currentPoiId:" + currentPoiId);
        config.put("stores", currentPoiId);
        return config;
    }
}
