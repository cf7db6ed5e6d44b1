/*
 * Static entry points for Lx traffic events. Most methods turn a null extra map into a new HashMap
 * and tag it with the build environment. They then write through the StatisticsWrapper singleton,
 * either directly or through the channel that getChannel returns for a key. Page-based methods
 * take the page name and id from PageInfoHolder, which LxInitializer updates on each activity
 * resume. Several methods pass their arguments to the writer in a different order than they
 * receive them, so check each call when changing signatures.
 */
package com.meituan.grocery.logistics.monitor.lx;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.grocery.logistics.base.config.AppBuildConfig;
import com.meituan.grocery.logistics.monitor.lx.holder.PageInfoHolder;
import com.meituan.grocery.logistics.monitor.lx.trace.StatisticsWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * Lx流量日志
 */
public final class LxReporter {

    private LxReporter() {

    }

    /**
     * Unlike the other methods, this one passes the map on with no null default and no environment
     * tag.
     */
    public static void sendCurrentEvent(@NonNull Map<String, Object> value) {
        PageInfoHolder pageInfoHolder = PageInfoHolder.getInstance();
        final String pageName = pageInfoHolder.getPageName();
        final String pageId = pageInfoHolder.getPageId();

        StatisticsWrapper.getInstance().writePageView(pageName, pageId, value);
    }

    public static void logEvent(@NonNull String channelKey, @NonNull String modelName, @NonNull String modelId, @Nullable Map<String, Object> val) {
        val = getExtDataIfNull(val);
        markBuildType(val);
        // The argument order changes here: modelId goes before the map and modelName goes last.
        StatisticsWrapper.getInstance().writeBizOrder(channelKey, modelId, val, modelName);
    }

    /**
     * Writes a model view through logEventFull, with no extra data.
     */
    public static void logEventSimple(@NonNull String channelKey, @NonNull String modelName, @NonNull String modelId) {
        logEventFull(channelKey, modelName, modelId, null);
    }

    public static void logClick(@NonNull String dataPathKey, @NonNull String modelName, @NonNull String modelId, @Nullable Map<String, Object> val) {
        val = getExtDataIfNull(val);
        markBuildType(val);
        StatisticsWrapper.getInstance().writeModelClick(dataPathKey, modelId, val, modelName);
    }

    public static void logModelView(@NonNull String eventId, @NonNull String eventPathKey,
                                    @NonNull String modelName, @NonNull String modelId,
                                    @Nullable Map<String, Object> extData) {
        extData = getExtDataIfNull(extData);
        markBuildType(extData);
        StatisticsWrapper.getInstance().addTraceIds(extData);
        // Trace ids are added to the map first, then the model view is written on the channel for
        // eventId with eventPathKey as the first argument.
        StatisticsWrapper.getInstance().getChannel(eventId).writeModelView(eventPathKey, modelId, extData, modelName);
    }

    /**
     * Writes a model click through logClick, with no extra data.
     */
    public static void logClickSimple(@NonNull String channelKey, @NonNull String modelName, @NonNull String modelId) {
        logClick(channelKey, modelName, modelId, null);
    }


    public static void logEventFull(@NonNull String channelKey, @NonNull String modelName, @NonNull String modelId, @Nullable Map<String, Object> val) {
        val = getExtDataIfNull(val);
        markBuildType(val);
        logNoop(modelName, modelId, val);
        StatisticsWrapper.getInstance().writeModelView(channelKey, modelId, val, modelName);
    }

    public static void logModelClick(@NonNull String channelKey, @NonNull String modelName, @NonNull String modelNm,
                                     @NonNull String modelId, @Nullable Map<String, Object> val) {
        val = getExtDataIfNull(val);
        markBuildType(val);
        logNoop(modelNm, modelId, val);
        StatisticsWrapper.getInstance().addTraceIds(val);
        // modelName is passed first and modelNm last, and logNoop receives modelNm.
        StatisticsWrapper.getInstance().getChannel(channelKey).writeModelClick(modelName, modelId, val, modelNm);
    }

    /**
     * Passes the page name as channel key, the page id as model name and cid as model id, then
     * writes a model view.
     */
    public static void logPageView(@NonNull String cid, @Nullable Map<String, Object> val) {
        PageInfoHolder pageInfoHolder = PageInfoHolder.getInstance();
        String pageId = pageInfoHolder.getPageId();
        String pageName = pageInfoHolder.getPageName();
        logEventFull(pageName, pageId, cid, val);
    }

    public static void logPageViewSimple(@NonNull String cid) {
        logPageView(cid, null);
    }

    /**
     * Same argument mapping as logPageView, but the write is a model click through logClick.
     */
    public static void logPageClick(@NonNull String cid, @Nullable Map<String, Object> val) {
        PageInfoHolder pageInfoHolder = PageInfoHolder.getInstance();
        String pageId = pageInfoHolder.getPageId();
        String pageName = pageInfoHolder.getPageName();
        logClick(pageName, pageId, cid, val);
    }

    public static void logPageClickSimple(@NonNull String cid) {
        logPageClick(cid, null);
    }

    /**
     * Uses the same page mapping as logPageView, but sends a model edit through logPageRaw; val
     * may be null.
     */
    public static void logPageEdit(String cid, Map<String, Object> val) {
        PageInfoHolder pageInfoHolder = PageInfoHolder.getInstance();
        String pageId = pageInfoHolder.getPageId();
        String pageName = pageInfoHolder.getPageName();
        logPageRaw(pageName, pageId, cid, val);
    }

    public static void logPageRaw(String pageName, String pageId, String cid, Map<String, Object> val) {
        Map<String, Object> value = getExtDataIfNull(val);
        markBuildType(value);
        // cid goes second and pageId last, unlike the parameter order.
        StatisticsWrapper.getInstance().writeModelEdit(pageName, cid, value, pageId);
    }

    public static void logModelEdit(@NonNull String channelKey, @NonNull String modelName, @NonNull String modelId,
                                    @NonNull String cid, @Nullable Map<String, Object> val) {
        val = getExtDataIfNull(val);
        markBuildType(val);
        // The model name leads the edit call, and modelId comes last, after the map.
        StatisticsWrapper.getInstance().getChannel(channelKey).writeModelEdit(modelName, cid, val, modelId);
    }

    /**
     * Returns the caller's own map when it is non-null, so the environment tag written later lands
     * in the caller's map.
     */
    private static Map<String, Object> getExtDataIfNull(Map<String, Object> val) {
        Map<String, Object> value = val;
        if (val == null) {
            value = new HashMap<>();
        }
        return value;
    }

    // Empty hook; does nothing.
    public static void logNoop(String modelName, String modelId, Map<String, Object> map) {

    }

    /**
     * The entry under this key holds test in dev builds and market otherwise, as set by
     * markBuildType.
     */
    public static final String ENVIRONMENT_KEY = "environment";

    public static final String TEST_ENV = "test";

    public static final String MARKET_ENV = "market";

    private static void markBuildType(Map<String, Object> ext) {
        // Overwrites any environment entry already in the map. The map must accept put, so an
        // unmodifiable map throws here. For example, a dev build writes environment=test.
        ext.put(ENVIRONMENT_KEY, AppBuildConfig.isDevBuild() ? TEST_ENV : MARKET_ENV);
    }
}
