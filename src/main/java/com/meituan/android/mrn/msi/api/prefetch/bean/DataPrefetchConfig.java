/*
 * Data holder marked for MSI that pairs a free-form config map with an integer timeout.
 */
package com.meituan.android.mrn.msi.api.prefetch.bean;

import com.meituan.msi.annotations.MsiSupport;

import java.util.Map;

@MsiSupport
public class DataPrefetchConfig {
    public Map<String, Object> config;
    public int timeout;
}
