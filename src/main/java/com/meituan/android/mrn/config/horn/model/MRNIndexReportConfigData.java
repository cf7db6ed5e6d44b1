/*
 * Report-switch model whose DEFAULT instance has all three report flags on and a fixed four-bundle
 * whitelist for initial-props reporting, while a new instance leaves every field null.
 */
package com.meituan.android.mrn.config.horn.model;

import android.support.annotation.Keep;

import java.util.Arrays;
import java.util.List;

@Keep
public class MRNIndexReportConfigData {
    public static MRNIndexReportConfigData DEFAULT = new MRNIndexReportConfigData();
    static {
        DEFAULT.mrnLXReportEnable = true;
        DEFAULT.mrnReportPageStartTimeEnable = true;
        DEFAULT.mrnReportBundleLoadTimeEnable = true;
        // Arrays.asList gives a fixed-size list, so adding to or removing from this whitelist
        // throws.
        DEFAULT.reportInitialPropsBundleWhiteList = Arrays.asList(
            "rn_group_mrn-gamevideo", "rn_group_mrn-gamevideo-series",
            "rn_group_mrn-gamevideo-tag", "rn_group_mrn-gamevideo-author");
    }
    public Boolean mrnLXReportEnable;
    public Boolean mrnReportPageStartTimeEnable;
    public Boolean mrnReportBundleLoadTimeEnable;
    public List<String> reportInitialPropsBundleWhiteList;
}
