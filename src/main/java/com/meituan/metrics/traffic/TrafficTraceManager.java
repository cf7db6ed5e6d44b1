/*
 * Watches traffic snapshots against three configured byte thresholds and moves a set of traffic
 * traces through collect, P1 and P0 stages. startTraces reads today's P0 and P1 marks from
 * date-keyed CIP storage, then registers the traces and the manager itself with
 * TrafficTraceRegistry and the config manager. Config updates fill in the thresholds, and each
 * snapshot then runs checkThresholds. Passing the collect threshold enables every trace and starts
 * a periodic tick; passing P1 or P0 ticks and reports all traces through Babel, and P0 also ends
 * and removes every trace. Stage flags are shared static state, and the stored marks keep P0 and
 * P1 from firing again after a restart on the same day.
 */
package com.meituan.metrics.traffic;

import android.content.Context;
import android.support.annotation.NonNull;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.babel.BabelManager;
import com.meituan.android.common.kitefly.Log;
import com.meituan.android.common.kitefly.ThrottledLogger;
import com.meituan.android.common.metricx.config.MetricXConfigBean;
import com.meituan.android.common.metricx.config.MetricXConfigManager;
import com.meituan.android.common.metricx.helpers.AppStateHelper;
import com.meituan.android.common.metricx.utils.Logger;
import com.meituan.android.common.metricx.utils.StorageUtils;
import com.meituan.metrics.MetricsManager;
import com.meituan.metrics.net.report.NetReportManager;
import com.meituan.metrics.traffic.trace.CronetSummaryTrace;
import com.meituan.metrics.traffic.trace.DaxiangSummaryTrace;
import com.meituan.metrics.traffic.trace.DownloadManagerTrace;
import com.meituan.metrics.traffic.trace.LiveSummaryTrace;
import com.meituan.metrics.traffic.trace.NativeHostDetailTrace;
import com.meituan.metrics.traffic.trace.PageTrafficTrace;
import com.meituan.metrics.traffic.trace.PikeSummaryTrace;
import com.meituan.metrics.traffic.trace.SharkSummaryTrace;
import com.meituan.metrics.traffic.trace.SummaryTrace;
import com.meituan.metrics.traffic.trace.SysSummaryTrace;
import com.meituan.metrics.traffic.trace.UriDetailTrace;
import com.meituan.metrics.util.TimeUtil;
import com.meituan.metrics.util.TrafficStats;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 流量Trace管理
 */
public class TrafficTraceManager implements MetricXConfigManager.ConfigListener, AppStateHelper.BackgroundListener,
        TrafficSampler.SnapshotListener {
    private static final String TAG = "TrafficTraceManager";
    private static final String CONFIG_PREFIX = "metrics_trace_config_";
    private static final long CHECK_INTERVAL_MS = 10 * 1000L;
    private static final long REPORT_INTERVAL_MS = 30 * 1000L;

    private static final ConcurrentHashMap<String, TrafficTraceBase> traces =
            new ConcurrentHashMap<>();
    private static final TrafficTraceManager INSTANCE = new TrafficTraceManager();

    /**
     * -1 means unset: each check also requires its threshold to be >= 0, so no stage fires until
     * onConfigChanged supplies values.
     */
    private static volatile long collectThreshold = -1;
    private static volatile long p1AlarmThreshold = -1;
    private static volatile long p0AlarmThreshold = -1;

    /**
     * Set by checkThresholds; p0Alarmed and p1Alarmed are also loaded from the day's stored marks
     * in startTraces.
     */
    private static volatile boolean collected = false;
    private static volatile boolean p1Alarmed = false;
    private static volatile boolean p0Alarmed = false;

    /**
     * Becomes true only at the end of startTraces, so snapshots and background events that arrive
     * before that are ignored.
     */
    private static volatile boolean enabled = false;

    private static final ThrottledLogger logger =
            new ThrottledLogger(TAG, 1, 300 * 1000);

    /**
     * Kept as a field because it is the one trace that startTraces enables right away; the others
     * are enabled by setAllTracesEnabled when the collect threshold is crossed.
     */
    private final SummaryTrace summaryTrace = new SummaryTrace();

    private TrafficTraceManager() {
    }

    public static TrafficTraceManager getInstance() {
        return INSTANCE;
    }

    public void startTraces() {
        String date = TimeUtil.currentDate();
        p0Alarmed = isTraceTypeMarked("P0", date);
        p1Alarmed = isTraceTypeMarked("P1", date);
        // If P0 already fired today, no traces are created and nothing is registered, so enabled
        // stays false and snapshots are ignored for the rest of the process.
        if (p0Alarmed) {
            return;
        }
        traces.put("sysSummary", new SysSummaryTrace());
        traces.put("pageDetail", new PageTrafficTrace());
        traces.put("URIDetail", new UriDetailTrace());
        traces.put("nativeHostDetail", new NativeHostDetailTrace());
        traces.put("sharkSummary", new SharkSummaryTrace());
        traces.put("daxiangSummary", new DaxiangSummaryTrace());
        traces.put("mtliveSummary", new LiveSummaryTrace());
        traces.put("pikeSummary", new PikeSummaryTrace());
        traces.put("cronetSummary", new CronetSummaryTrace());
        traces.put("downloadManager", new DownloadManagerTrace());
        traces.put(summaryTrace.getName(), summaryTrace);
        for (TrafficTraceBase trace : traces.values()) {
            TrafficTraceRegistry.getInstance().register(trace);
        }

        summaryTrace.setEnabled(true);

        enabled = true;
        // The manager is itself a SnapshotListener, so registering it here is what routes
        // snapshots to onTrafficSnapshot.
        TrafficTraceRegistry.getInstance().register(this);
        MetricXConfigManager.getInstance().register(this);
    }

    /**
     * Calls stop on each trace even when enabling.
     */
    private void setAllTracesEnabled(boolean enable) {
        for (TrafficTraceBase trace : traces.values()) {
            trace.setEnabled(enable);
            trace.stop();
        }
    }

    /**
     * Calls start on each trace as one tick; if one trace throws, the error is logged and the
     * remaining traces still run.
     */
    private void tickTraces() {
        for (TrafficTraceBase trace : traces.values()) {
            try {
                trace.start();
            } catch (Throwable e) {
                logger.log(e);
            }
        }
    }

    /**
     * Replaces any trace with the same name, and does not register it with TrafficTraceRegistry.
     */
    public void addTrace(TrafficTraceBase trace) {
        traces.put(trace.getName(), trace);
    }

    public void setTraceEnabled(String name, boolean enable) {
        if (traces.containsKey(name)) {
            traces.get(name).setEnabled(enable);
        } else {
            Logger.getLogger().warn("Trace " + name + " doesn't exist!");
        }
    }

    /**
     * The three checks are independent, so one large snapshot can fire several stages in one call:
     * with thresholds 100, 200 and 300 and a total of 350, collect, P1 and P0 all run, in that
     * order.
     */
    private void checkThresholds(long downStream, long upStream) {
        long total = downStream + upStream;
        if (total > collectThreshold && collectThreshold >= 0 && !collected) {
            markTraceType("Collect", TimeUtil.currentDate());
            setAllTracesEnabled(true);
            collected = true;
            // Starts the periodic checkTask, and registers for background events so the tick can
            // be paused.
            TrafficScheduler.scheduler.start(checkTask, CHECK_INTERVAL_MS, REPORT_INTERVAL_MS);
            AppStateHelper.getInstance().register(this, false);
        }
        if (total > p1AlarmThreshold && p1AlarmThreshold >= 0 && !p1Alarmed) {
            p1Alarmed = true;
            tickTraces();
            reportTraces("P1", TimeUtil.currentDate(), downStream, upStream);
        }
        // P0 is terminal: after reporting, it removes all traces, unregisters the manager and
        // stops the tick, so later snapshots no longer reach this class through the registry.
        if (total > p0AlarmThreshold && p0AlarmThreshold >= 0 && !p0Alarmed) {
            p0Alarmed = true;
            tickTraces();
            reportTraces("P0", TimeUtil.currentDate(), downStream, upStream);
            stopAllTraces(TimeUtil.currentDate());
            TrafficTraceRegistry.getInstance().unregister(this);
            AppStateHelper.getInstance().unregister(this);
            TrafficScheduler.scheduler.stop(checkTask);
        }
    }

    private final Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            tickTraces();
        }
    };

    /**
     * Builds one JSON object keyed by trace name from each trace's buildTraceJson, leaving out any
     * trace that throws.
     */
    void reportTraces(String type, String date, long downStream, long upStream) {

        JSONObject object = new JSONObject();
        TrafficConfig config = MetricsManager.getInstance().getConfig().getTrafficConfig();
        for (TrafficTraceBase trace : traces.values()) {
            try {
                object.put(trace.getName(), trace.buildTraceJson(date, config));
            } catch (Throwable e) {
                logger.log(e);
            }
        }
        String traceType;
        // When P2 is marked for this date, the upload is labelled P2 whatever the type, but the
        // storage mark and the listener callbacks still use the requested type.
        if (isTraceTypeMarked("P2", date)) {
            traceType = "P2";
        } else {
            traceType = type;
        }
        long total = downStream + upStream;
        try {
            Map<String, Object> optional = new HashMap<>();
            optional.put("traceType", traceType);
            optional.put("trace", object.toString());
            optional.put("date", date);
            optional.put("upStream", upStream);
            optional.put("downStream", downStream);
            optional.put("total", total);
            // The tag becomes, for example, mobile.traffic.trace.P1, and the log value is the
            // combined byte total.
            Log log = new Log.Builder("")
                    .optional(optional)
                    .lv4LocalStatus(true)
                    .reportChannel(NetReportManager.getInstance().getReportChannel())
                    .tag("mobile.traffic.trace." + traceType)
                    .value(total)
                    .build();
            BabelManager.report(log);
        } catch (Throwable e) {
            logger.log(e);
        }
        // Runs even if the Babel report threw, so a restart on the same day won't fire this stage
        // again.
        markTraceType(type, date);
        for (JsonTrafficCallback listener : TrafficTraceRegistry.getInstance()
                .getReportListeners()) {
            listener.report(date, type, total, object);
        }
    }

    /**
     * Stores a true flag for the type in a CIP storage instance named by the prefix plus the date,
     * giving one instance per day.
     */
    public void markTraceType(String type, String date) {
        String key = CONFIG_PREFIX + date;
        CIPStorageCenter.instance(
                MetricsManager.getInstance().getContext(),
                key, 1).setBoolean(type, true);
    }

    boolean isTraceTypeMarked(String type, String date) {
        String key = CONFIG_PREFIX + date;
        return CIPStorageCenter.instance(
                MetricsManager.getInstance().getContext(),
                key, 1).getBoolean(type, false);
    }

    /**
     * Uses an explicit iterator so each entry can be removed while the map is walked, which
     * ConcurrentHashMap iterators allow.
     */
    private void stopAllTraces(String date) {
        Iterator<TrafficTraceBase> iterator = traces.values().iterator();
        while (iterator.hasNext()) {
            TrafficTraceBase trace = iterator.next();
            trace.setEnabled(false);
            trace.onTraceEnd(date);
            TrafficTraceRegistry.getInstance().unregister(trace);
            iterator.remove();
        }
    }

    /**
     * Ends every trace for the date, then hands that day's mark storage to
     * StorageUtils.clearStorage.
     */
    void finishTraces(String date) {
        for (TrafficTraceBase trace : traces.values()) {
            trace.onTraceEnd(date);
        }
        Context context = MetricsManager.getInstance().getContext();
        String key = CONFIG_PREFIX + date;
        StorageUtils.clearStorage(CIPStorageCenter.instance(context, key, 1),
                context, key);
    }

    @Override
    public void onTrafficSnapshot(TrafficStats snapshot) {
        if (!enabled) {
            return;
        }
        // Received bytes count as downstream and sent bytes as upstream; their sum is compared
        // with the thresholds.
        checkThresholds(snapshot.rxBytes, snapshot.txBytes);
    }

    @Override
    public void onConfigChanged(@NonNull MetricXConfigBean config) {
        // Thresholds are replaced on every config change; a negative value turns off that stage's
        // check.
        collectThreshold = config.traffic_collect_threshold;
        p1AlarmThreshold = config.traffic_p1_alarm_threshold;
        p0AlarmThreshold = config.traffic_p0_alarm_threshold;
    }

    @Override
    public void onBackground() {
        if (!enabled) {
            return;
        }
        // Pauses the periodic tick while the app is in the background.
        TrafficScheduler.scheduler.pause(checkTask);
    }
}
