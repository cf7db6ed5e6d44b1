/*
 * Gets the PoiId from service implementations found through the service loader, and falls back to
 * "UN_KNOWN" when none is registered. The first non-null service in the returned list decides the
 * result, and later services are never asked.
 */
package com.meituan.grocery.scanner_component.utils;

import com.meituan.grocery.scanner_component.service.PoiIdService;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.List;

public class PoiIdUtils {

    public static String getPoiId() {
        String poiId = "UN_KNOWN";
        List<PoiIdService> poiIdServices = ServiceLoader.getServices(PoiIdService.class, "");
        if (poiIdServices != null && poiIdServices.size() > 0) {
            for (PoiIdService poiIdService : poiIdServices) {
                if (poiIdService != null) {
                    // The service's answer is used as is, so a service that returns null makes
                    // this method return null rather than "UN_KNOWN".
                    poiId = poiIdService.getPoiId();
                    break;
                }
            }
        }
        return poiId;
    }
}
