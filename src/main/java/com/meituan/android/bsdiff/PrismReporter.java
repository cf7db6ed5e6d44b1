/*
 * Sends one counted event on a fixed report channel, tagged with the caller's report point and
 * carrying the message under the "msg" optional key. Any exception while building or sending is
 * caught and printed, so the caller never sees it.
 */
package com.meituan.android.bsdiff;

import com.meituan.android.common.kitefly.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 通过 prism-report-ddd 通道上报
 * 
 */
public class PrismReporter {

    /**
     * 补丁文件
     */
    public static final String PATCH_FILE_TYPE = "patch_file";
    /**
     * so文件加载失败
     */
    public static final String LOAD_FAIL_TYPE = "so_load_fail";

    private static final String REPORT_CHANNEL = "prism-report-ddd";


    public static void report(String reportPoint, String msg) {
        try {
            Log.Builder builder = new Log.Builder("");
            Map<String, Object> optional = new HashMap<>();
            optional.put("msg", msg);
            builder.reportChannel(REPORT_CHANNEL)
                    .tag(reportPoint)
                    .lv4LocalStatus(true)
                    .value(1L)
                    .optional(optional);
            com.meituan.android.common.babel.a_2.b(builder.build());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
