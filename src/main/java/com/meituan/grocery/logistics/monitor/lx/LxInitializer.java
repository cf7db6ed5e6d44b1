package com.meituan.grocery.logistics.monitor.lx;

import android.app.Application;
import android.text.TextUtils;

import com.meituan.android.common.statistics.Interface.IEnvironment;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.StatisticsActivityLifecycleCallbacks;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.monitor.MonitorConfig;
import com.meituan.grocery.logistics.monitor.adapter.StatisticsAdapter;
import com.meituan.grocery.logistics.monitor.lx.trace.StatisticsWrapper;

public class LxInitializer {

    public static void init(Application context) {
        // The default channel name is set before initStatistics, and the resulting channel is then
        // handed to StatisticsWrapper, which every LxReporter write goes through.
        Statistics.setDefaultChannelName(getChannelName());
        Statistics.initStatistics(context, createEnvironment());
        StatisticsWrapper.getInstance().setChannel(Statistics.getChannel());

        // the result of this check is not used
        TextUtils.isEmpty(getEnvironmentName());

        // Registered last; lifecycle events that happened before this call are not delivered.
        context.registerActivityLifecycleCallbacks(createLifecycleCallbacks());

    }

    public static String getChannelName() {
        return MonitorConfig.getLxChannelName();
    }

    /**
     * 创建Environment
     */
    public static IEnvironment createEnvironment() {
        // All three lookups use the "lx-enviroment" key; with no adapter, the built-in defaults
        // are used.
        StatisticsAdapter adapter = ServiceLoaderUtil.getService(StatisticsAdapter.class, "lx-enviroment");
        if (adapter != null) {
            return adapter.getEnvironment();
        } else {
            return new LxEnvironment();
        }
    }

    /**
     * 创建lx的生命周期
     */
    public static StatisticsActivityLifecycleCallbacks createLifecycleCallbacks() {
        StatisticsAdapter adapter = ServiceLoaderUtil.getService(StatisticsAdapter.class, "lx-enviroment");
        if (adapter != null) {
            // Falls back to default callbacks when the adapter supplies none.
            return adapter.getActivityLifecycleCallbacks() == null ? new StatisticsActivityLifecycleCallbacks()
                    : adapter.getActivityLifecycleCallbacks();
        } else {
            return new StatisticsActivityLifecycleCallbacks();
        }
    }

    /**
     * 获取环境参数
     */
    public static String getEnvironmentName() {
        StatisticsAdapter adapter = ServiceLoaderUtil.getService(StatisticsAdapter.class, "lx-enviroment");
        if (adapter != null) {
            return adapter.getTag();
        } else {
            // Empty string when no adapter is registered.
            return "";
        }
    }
}
