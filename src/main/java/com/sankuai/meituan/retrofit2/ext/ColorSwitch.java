package com.sankuai.meituan.retrofit2.ext;

import com.meituan.metrics.traffic.report.NetReportCache;

/**
 * The switch of colour intervals: on while coloured network reports are on (Horn
 * "netlib_color_report_cache_config").
 */
public class ColorSwitch {

    public static boolean isEnabled() {
        return NetReportCache.isEnabled();
    }
}
