package com.meituan.phoenix.data;

import java.util.List;
import java.util.Map;

/**
 * The CDN hosts of each source city of an appkey: city id → hosts.
 */
public class CdnCityList {
    private Map<String, List<String>> data;

    public Map<String, List<String>> getData() {
        return data;
    }
}
