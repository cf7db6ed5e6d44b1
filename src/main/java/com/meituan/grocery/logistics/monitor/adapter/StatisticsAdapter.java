/*
 * Contract providing the statistics environment and activity lifecycle callbacks, with the
 * "lx-enviroment" key constant.
 */
package com.meituan.grocery.logistics.monitor.adapter;

import com.meituan.android.common.statistics.Interface.IEnvironment;
import com.meituan.android.common.statistics.StatisticsActivityLifecycleCallbacks;

public interface StatisticsAdapter {
    String LX_ENVIRONMENT_KEY = "lx-enviroment";

    IEnvironment getEnvironment();

    StatisticsActivityLifecycleCallbacks getActivityLifecycleCallbacks();

    /**
     * Implementations may omit the tag; the default is empty.
     */
    default String getTag() {
        return "";
    }
}
