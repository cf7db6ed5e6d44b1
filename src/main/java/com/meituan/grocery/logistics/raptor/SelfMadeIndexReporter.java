/*
 * Sends one custom index through inherited methods. It passes the key with its values, then each
 * caller tag as a string, then four device tags, and finally calls a() with no arguments.
 */
package com.meituan.grocery.logistics.raptor;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dianping.monitor.impl.n;
import com.meituan.grocery.logistics.base.config.AppBuildConfig;
import com.meituan.grocery.logistics.raptor.model.SelfMadeIndexReportInfo;
import com.sankuai.common.utils.g_2;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 自定义 Index 上报
 */
class SelfMadeIndexReporter extends n {

    private static final String TAG = "IndexRaptorReporter";

    SelfMadeIndexReporter(Context context, int appId) {
        super(appId, context);
    }

    void reportIndex(@NonNull SelfMadeIndexReportInfo indexReportInfo) {
        // An empty key skips the value step, but the tags, the device tags and the final a() still
        // run.
        if (!TextUtils.isEmpty(indexReportInfo.getIndexKey())) {
            List<Float> values;
            // When g_2.a accepts the value list, a single 1.0f is sent in its place.
            if (g_2.a(indexReportInfo.getIndexValues())) {
                values = Arrays.asList(1.0f);
            } else {
                values = indexReportInfo.getIndexValues();
            }

            a(indexReportInfo.getIndexKey(), values);
        }

        if (indexReportInfo.getTags() != null && indexReportInfo.getTags().size() > 0) {
            for (Map.Entry<String, Object> entry : indexReportInfo.getTags().entrySet()) {
                String value = null;
                // Null tag values are passed as null; other values use toString, so 3 becomes "3".
                if (entry.getValue() != null) {
                    value = entry.getValue().toString();
                }
                a(entry.getKey(), value);
            }
        }

        addDeviceTags();

        a();
    }

    private void addDeviceTags() {
        a("appVersion", AppBuildConfig.getVersionName());
        a("sysVersion", "Android " + android.os.Build.VERSION.RELEASE);
        a("model", android.os.Build.BRAND + " " + android.os.Build.MODEL);
        a("platform", "android");
    }

}
