/*
 * Starts the Lx statistics SDK and sets up page tracking. init sets the default channel name,
 * starts Statistics with an environment and copies the resulting channel into StatisticsWrapper.
 * It then registers the SDK's lifecycle callbacks and PageTraceCallbacks. A StatisticsAdapter
 * found under lx-enviroment can replace the environment, the callbacks and the tag; otherwise
 * defaults are built. PageTraceCallbacks keeps PageInfoHolder pointed at the resumed page, which
 * LxReporter reads for page-based events.
 */
package com.meituan.grocery.logistics.monitor.lx;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.android.common.statistics.Interface.IEnvironment;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.StatisticsActivityLifecycleCallbacks;
import com.meituan.android.common.statistics.utils.AppUtil;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.monitor.MonitorConfig;
import com.meituan.grocery.logistics.monitor.adapter.StatisticsAdapter;
import com.meituan.grocery.logistics.monitor.lx.holder.PageInfoHolder;
import com.meituan.grocery.logistics.monitor.lx.trace.EventDeduplicator;
import com.meituan.grocery.logistics.monitor.lx.trace.ITrace;
import com.meituan.grocery.logistics.monitor.lx.trace.StatisticsWrapper;
import com.meituan.grocery.logistics.monitor.lx.trace.TraceProxy;

import java.util.Map;
import java.util.WeakHashMap;

public class LxInitializer {

    public static void init(Application context) {
        Statistics.setDefaultChannelName(getChannelName());
        Statistics.initStatistics(context, createEnvironment());
        // Runs after initStatistics, so it copies the channel that Statistics holds once it is
        // started.
        StatisticsWrapper.getInstance().setChannel(Statistics.getChannel());

        // the result of this check is not used
        TextUtils.isEmpty(getEnvironmentName());

        // The SDK callbacks are registered first, so Android calls them before PageTraceCallbacks
        // for each activity event.
        context.registerActivityLifecycleCallbacks(createLifecycleCallbacks());
        context.registerActivityLifecycleCallbacks(new PageTraceCallbacks());
    }

    /**
     * Keeps the current page (name, id) for LxReporter, a trace entry for each open page, and the
     * page's event cache for deduplication.
     */
    private static class PageTraceCallbacks implements Application.ActivityLifecycleCallbacks {
        /**
         * Weak keys do not keep activities alive. Entries exist only for activities created after
         * these callbacks were registered.
         */
        private final Map<Activity, ITrace> traces = new WeakHashMap<>();

        private static String pageName(Activity activity) {
            String name = Statistics.getPageName(AppUtil.generatePageInfoKey(activity));
            // Falls back to the activity's simple class name when Statistics has no page name for
            // it.
            return name != null ? name : activity.getClass().getSimpleName();
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            String name = pageName(activity);
            EventDeduplicator.getInstance().registerPage(name);
            // Each created activity gets its own TraceProxy at LEVEL_APPEND, attached to its page
            // and kept until the activity is destroyed.
            ITrace trace = new TraceProxy(ITrace.LEVEL_APPEND, true, name);
            trace.attachToTargetPage();
            traces.put(activity, trace);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Each resume updates the current page for LxReporter, so events use the page that was
            // resumed last.
            PageInfoHolder.getInstance().setPageInfo(pageName(activity), AppUtil.generatePageInfoKey(activity));
            ITrace trace = traces.get(activity);
            // Activities created before these callbacks were registered have no trace, so the null
            // check is needed.
            if (trace != null) {
                trace.backToResume();
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            ITrace trace = traces.remove(activity);
            if (trace != null) {
                trace.removeSelf();
            }
            // The deduplicator is keyed by page name, so the page's event cache is reset by name
            // after the trace is removed.
            EventDeduplicator.getInstance().resetPage(pageName(activity));
        }
    }

    public static String getChannelName() {
        return MonitorConfig.getLxChannelName();
    }

    /**
     * 创建Environment
     */
    public static IEnvironment createEnvironment() {
        // When an adapter exists, its environment is returned as is; LxEnvironment is built only
        // when no adapter is registered.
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
            // Unlike createEnvironment, a null from the adapter also falls back to the default
            // callbacks.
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
        // Returns the adapter's tag, or an empty string when there is no adapter.
        StatisticsAdapter adapter = ServiceLoaderUtil.getService(StatisticsAdapter.class, "lx-enviroment");
        if (adapter != null) {
            return adapter.getTag();
        } else {
            return "";
        }
    }
}
