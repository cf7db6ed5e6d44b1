/*
 * Gives the metrics library an a_2 config object tied to a context; it only stores the context and
 * overrides nothing.
 */
package com.meituan.grocery.logistics.monitor.metrix.env;

import android.content.Context;

public class MetricsEnvConfig extends com.meituan.metrics.config.a_2 {
    private Context context;


    public MetricsEnvConfig(Context context) {
        this.context = context;
    }
}
