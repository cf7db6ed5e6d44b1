/*
 * Static entry point for the keep-alive module. Initialization and the getters delegate to the
 * KeepAliveExecutor singleton, polling jobs go to JobAlarmScheduler, and activity binding and the
 * active check go to KeepAliveLauncher. The reporting and entity methods return quietly until the
 * executor holds an AppConfig, which they check first through getKeepAliveConfig.
 */
package com.sankuai.meituan.keepalive.wrapper;

import android.app.Activity;
import android.content.Context;

import com.sankuai.meituan.keepalive.KeepAliveExecutor;
import com.sankuai.meituan.keepalive.KeepAliveLauncher;
import com.sankuai.meituan.keepalive.polling.JobAlarmScheduler;
import com.sankuai.xm.coredata.bean.Entity;

public class KeepAliveFacade {

    /**
     * type is passed unchanged to the executor; init passes 0.
     */
    public static void initWithType(final Context context, int type, McManager coordinator, Logger2 logger, KeepAliveSettings config, AppConfig im, PushConfig push) {
        KeepAliveExecutor.getInstance().init(context, type, coordinator, logger, config, im, push);
    }

    /**
     * 初始化保活环境
     * @param context
     * @param coordinator 协调平台支持
     * @param logger 日志收集
     * @param config 策略中心
     * @param im app配置
     * @param push 推送配置
     */
    public static void init(final Context context, McManager coordinator, Logger2 logger, KeepAliveSettings config, AppConfig im, PushConfig push) {
        initWithType(context, 0, coordinator, logger, config, im, push);
    }

    /**
     * 获取当前的保活配置
     * @return 保活配置策略
     */
    public static KeepAliveSettings getSettings() {
        return KeepAliveExecutor.getInstance().getSettings();
    }

    /**
     * 获取协调器
     * @return 保活协调器
     */
    public static McManager getCoordinator() {
        return KeepAliveExecutor.getInstance().getCoordinator();
    }

    /**
     * 获取日志收集器
     * @return 保活日志收集器
     */
    public static Logger2 getLogger() {
        return KeepAliveExecutor.getInstance().getLogger();
    }

    /**
     * 注册轮询任务
     * @param context
     * @param jobId 任务id
     * @param interval 轮询任务间隔
     */
    public static void schedulePolling(Context context, int jobId, long interval) {
        // stopSchedule takes the same jobId to cancel one job, while stopPolling calls stopAllJobs
        // with no id.
        JobAlarmScheduler.startScheduleJob(context, jobId, interval);
    }

    /**
     * 停止轮询任务
     * @param context
     */
    public static void stopPolling(Context context) {
        JobAlarmScheduler.stopAllJobs(context);
    }

    /**
     * @param context
     * @param type
     */
    public static void bindActivity(Activity context, int type) {
        KeepAliveLauncher.bindActivity(context, type);
    }

    /**
     * 判断保活是否处于开启状态
     * @param context
     * @return true：保活已开启
     */
    public static boolean isKeepAliveActive(Context context) {
        return KeepAliveLauncher.isKeepAliveActive(context);
    }

    /**
     * 停止定时任务
     * @param context
     * @param jobId
     */
    public static void stopSchedule(Context context, int jobId) {
        JobAlarmScheduler.stopScheduleJob(context, jobId);
    }

    /**
     * Returns the AppConfig held by the executor; while it is null, the four methods below do
     * nothing.
     */
    public static AppConfig getKeepAliveConfig() {
        return KeepAliveExecutor.getInstance().getAppConfig();
    }

    public static void reportEvent(String title, String content) {
        // Without an AppConfig the event is dropped here, not handed to the executor.
        if (getKeepAliveConfig() == null) return;

        KeepAliveExecutor.getInstance().reportEvent(title, content);
    }

    public static void flushReports() {
        // Same guard as reportEvent, so nothing is flushed without an AppConfig.
        if (getKeepAliveConfig() == null) return;

        KeepAliveExecutor.getInstance().flushReports();
    }

    public static void addEntity (Entity entity) {
        // Same guard: without an AppConfig the entity is not passed to the executor.
        if (getKeepAliveConfig() == null) return;

        KeepAliveExecutor.getInstance().addEntity(entity);
    }

    public static void removeEntity(Entity entity) {
        if (getKeepAliveConfig() == null) return;

        KeepAliveExecutor.getInstance().removeEntity(entity);
    }
}
