/*
 * Central entry point for reporting that keeps one pair of index reporter and page-view reporter
 * per app id. Each call is routed either to the current id, set by the last register, or to an
 * explicit target id. The convenience methods fill in defaults and build RaptorResponse or
 * SelfMadeIndexReportInfo objects. dispatchPv sends these to the second member of the pair and
 * dispatchIndex to the first. Code-log calls bypass the map and go straight to the code-log
 * library.
 */
package com.meituan.grocery.logistics.raptor;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Pair;

import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.raptor.model.RaptorResponse;
import com.meituan.grocery.logistics.raptor.model.SelfMadeIndexReportInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Raptor 上报入口，按 appid 管理上报器
 */
public class ReporterFacade {

    /**
     * The holder class defers creating the instance until getInstance is first called, and JVM
     * class initialization creates it exactly once.
     */
    private static class SingletonHolder {

        private static ReporterFacade INSTANCE = new ReporterFacade();
    }

    public static ReporterFacade getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private Map<Integer, Pair<SelfMadeIndexReporter, PvReporter>> reporters = new HashMap<>();

    /**
     * Starts at 0, so calls made before any register go to app id 0.
     */
    private int currentId;

    private ReporterFacade() {

    }

    public void register(Context context, int appId) {
        reporters.put(appId,
                new Pair<>(new SelfMadeIndexReporter(context, appId), new PvReporter(context, appId)));
        currentId = appId;
    }

    public void reportCommand(String command) {
        reportCommandCode(command, 0);
    }

    public void reportCommandCode(String command, int code) {
        // The empty message and a duration of 1 are fixed; for example, reportCommand("x") sends
        // code 0, which PvReporter turns into 10000.
        reportPvFields(command, code, "", 1);
    }

    public void reportPvFields(String command, int code, String message, long duration) {
        RaptorResponse response = new RaptorResponse();
        response.setCommand(command);
        response.setCode(code);
        response.setMessage(message);
        response.setDuration(duration);
        reportPvInfo(response);
    }

    public void reportPvInfo(RaptorResponse response) {
        dispatchPv(currentId, response);
    }

    public void reportPvToInstance(String command, int code, String message, long duration, int target) {
        RaptorResponse response = new RaptorResponse();
        response.setCommand(command);
        response.setCode(code);
        response.setMessage(message);
        response.setDuration(duration);
        dispatchPv(target, response);
    }

    public void reportCount(String indexKey) {
        // A count is reported as an index value of 1.0.
        reportIndex(indexKey, 1.f);
    }

    public void reportIndex(String indexKey, Float indexValue) {
        reportIndexTags(indexKey, indexValue, null);
    }

    public void reportIndexTags(String indexKey, Float indexValue, Map<String, Object> tags) {
        // The single value is wrapped in a one-element list.
        reportIndexValues(indexKey, Arrays.asList(indexValue), tags);
    }

    public void reportIndexList(String indexKey, List<Float> indexValues) {
        reportIndexValues(indexKey, indexValues, null);
    }

    public void reportIndexValues(String indexKey, List<Float> indexValues, Map<String, Object> tags) {
        SelfMadeIndexReportInfo indexReportInfo = new SelfMadeIndexReportInfo();
        indexReportInfo.setIndexKey(indexKey);
        indexReportInfo.setIndexValues(indexValues);
        indexReportInfo.setTags(tags);
        dispatchIndex(currentId, indexReportInfo);
    }

    public void reportIndexTo(String indexKey, List<Float> indexValues, Map<String, Object> tags, int target) {
        SelfMadeIndexReportInfo indexReportInfo = new SelfMadeIndexReportInfo();
        indexReportInfo.setIndexKey(indexKey);
        indexReportInfo.setIndexValues(indexValues);
        indexReportInfo.setTags(tags);
        dispatchIndex(target, indexReportInfo);
    }

    private void dispatchPv(int appId, RaptorResponse response) {
        // getReporters never returns null, so the members of the pair can be used directly.
        Pair<SelfMadeIndexReporter, PvReporter> target = getReporters(appId);
        target.second.reportPv(response);
    }

    private void dispatchIndex(int appId, SelfMadeIndexReportInfo indexReportInfo) {
        Pair<SelfMadeIndexReporter, PvReporter> target = getReporters(appId);
        target.first.reportIndex(indexReportInfo);
    }

    @NonNull
    private synchronized Pair<SelfMadeIndexReporter, PvReporter> getReporters(int appId) {
        // Unknown ids get a pair built from the application context and stored, so later calls
        // reuse it; the lock covers this lookup-and-insert.
        Pair<SelfMadeIndexReporter, PvReporter> target = reporters.get(appId);
        if (target == null) {
            Application context = AppContext.getApplication();
            target = new Pair<>(new SelfMadeIndexReporter(context, appId), new PvReporter(context, appId));
            reporters.put(appId, target);
        }
        return target;
    }

    public void reportCodeLog(String tag, String msg) {
        // Logs are attributed to ReporterFacade's own class.
        reportClassLog(ReporterFacade.class, tag, msg);
    }

    /**
     * 记录 code log，传入当前类即可。
     */
    public void reportClassLog(Class claz, String tag, String msg) {
        reportClassLogDetail(claz, tag, "", msg);
    }

    public void reportClassLogDetail(Class claz, String tag, String desc, String msg) {
        try {
            // The text takes the form desc:<desc>,msg:<msg>; for example, desc "" and msg
            // "timeout" give "desc:,msg:timeout". Any exception is logged rather than passed to
            // the caller.
            com.dianping.codelog.d_2.b(claz, tag, "desc:" + desc + ",msg:" + msg);
        } catch (Exception e) {
            AppLogger.error("RaptorReporter", "reportCodeLog fail.", e);
        }
    }

}
