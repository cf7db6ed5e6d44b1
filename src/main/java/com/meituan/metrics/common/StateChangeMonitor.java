/*
 * Records app state across background and foreground switches, activity resumes and destroys,
 * crashes and ANRs, and keeps it in StateStore so the next launch can judge whether the earlier
 * process died in the background and report it through BgExceptionManager. checkAppInit,
 * onBackground and onForeground queue their work on one executor made by
 * Jarvis.newSingleThreadScheduledExecutor. The last two do nothing until checkAppInit has set
 * initialized. A static scene list, locked on the class, is shared by the cashier activity
 * callbacks and the broadcast receiver. Crashes, ANRs and page clears are passed to the
 * ExceptionListener.
 */
package com.meituan.metrics.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.ApplicationExitInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.android.common.metricx.app.AppContextProvider;
import com.meituan.android.common.metricx.app.AppLifecycleMonitor;
import com.meituan.android.common.metricx.utils.Logger;
import com.meituan.android.common.metricx.utils.ProcessUtils;
import com.meituan.metrics.BgExceptionManager;
import com.meituan.metrics.exitinfo.ExitInfoReader;
import com.meituan.metrics.laggy.StackSample;
import com.meituan.metrics.laggy.anr.AnrCallback;
import com.meituan.metrics.laggy.anr.AnrMonitor;
import com.meituan.metrics.util.PageNameUtil;
import com.meituan.metrics.util.TimeUtil;
import com.meituan.snare.CrashCallback;
import com.meituan.snare.CrashMonitor;
import com.sankuai.android.jarvis.Jarvis;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * One instance serves as crash callback, activity lifecycle callback, foreground and background
 * listener and ANR callback; none of these fire until registerCallbacks has been called.
 */
public class StateChangeMonitor extends CrashCallback implements Application.ActivityLifecycleCallbacks,
        AppLifecycleMonitor.ForegroundListener, AppLifecycleMonitor.BackgroundListener, AnrCallback {

    private static final String TAG = "Metrics.BgExp";

    /**
     * Time limit in ms for one recordProcessImportance scan; a slower scan turns off all later
     * scans for the rest of the process.
     */
    private static final int SLOW_UPDATE_MS = 200;


    private static final String PAYMENT_SCENE = "payment";
    /**
     * Matched against activity.getClass().getName(): resuming this activity puts the payment scene
     * at the front, and stopping it removes that scene.
     */
    private static final String CASHIER_ACTIVITY_NAME = "com.meituan.android.cashier.activity.MTCashierActivity";
    // bg error
    private static String bgError = "null";

    //  single instance
    private static final StateChangeMonitor INSTANCE = new StateChangeMonitor();

    public static StateChangeMonitor getInstance() {
        return INSTANCE;
    }

    /**
     * Receives a timestamp in ms and the exception kind for crashes, ANRs and page clears found on
     * return to foreground.
     */
    public interface ExceptionListener {
        void onException(long time, ExceptionEnum exceptionType);
    }

    // 后台场景列表，最近进入的在最前
    private static LinkedList<String> SCENE_STACK = new LinkedList<>();

    /**
     * Runs the StateStore work of checkAppInit, onBackground and onForeground, including
     * recordProcessImportance, off the caller's thread.
     */
    private ScheduledExecutorService executor;

    private ExceptionListener listener;

    // 退后台最后一个页面
    private String lastPage;

    // 上次进入的页面
    private boolean pageCleared = false;
    /**
     * Name and wall-clock time of the last resumed activity; onForeground compares them with the
     * stored background time to spot a page that came back.
     */
    private String lastResumePage = "null";
    private long lastResumeTime = -1L;

    // 上次退出的页面
    private String lastDestroyPage = "null";
    /**
     * Wall-clock time of the last activity destroy, or -1 if none yet; used with lastDestroyPage
     * in the page-clear check.
     */
    private long lastDestroyTime = -1L;

    // 上次异常退出信息
    private ApplicationExitInfo exitInfo;

    // 进程信息
    private volatile boolean initialized; // 默认false
    /**
     * Set at the start of the checkAppInit task; recordProcessImportance only matches the process
     * entry with this pid.
     */
    private int pid = -1;
    /**
     * Once true, recordProcessImportance returns at once for the rest of the process.
     */
    private boolean processCheckSlow = false;

    private StateChangeMonitor() {
        executor = Jarvis.newSingleThreadScheduledExecutor("metricx-delay-task");
    }

    public void registerCallbacks() {
        AppLifecycleMonitor.getInstance().addBackgroundListener((AppLifecycleMonitor.BackgroundListener) this, false);
        AppLifecycleMonitor.getInstance().addForegroundListener((AppLifecycleMonitor.ForegroundListener) this, false);
        AppLifecycleMonitor.getInstance().registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) this);
        CrashMonitor.getInstance().addCallback(this);
        AnrMonitor.getInstance().addCallback(this);
    }

    public void setListener(ExceptionListener listener) {
        this.listener = listener;
    }

    /**
     * Removing before addFirst keeps each scene once, newest at the head; e.g. [a, payment] after
     * moveSceneToFront("payment") becomes [payment, a]. Null or empty names are ignored.
     */
    public static synchronized void moveSceneToFront(String scene) {
        if (!TextUtils.isEmpty(scene)) {
            SCENE_STACK.remove(scene);
            SCENE_STACK.addFirst(scene);
        }
    }

    /**
     * An empty name or an empty list sets bgError, which onBackground stores as BG_ERROR; bgError
     * itself is not reset here, and onForeground clears only the stored field.
     */
    public static synchronized void removeScene(String scene) {
        if (TextUtils.isEmpty(scene)) {
            bgError = "Scene is empty";
            return;
        }
        if (SCENE_STACK.isEmpty()) {
            bgError = "Scene list is empty";
            return;
        }
        SCENE_STACK.remove(scene);
    }

    /**
     * Returns the string "null", not null, when no scene is active, so the stored BG_SCENE is
     * never missing.
     */
    private static synchronized String firstScene() {
        return SCENE_STACK.isEmpty() ? "null" : SCENE_STACK.getFirst();
    }

    /**
     * 冷启动或被kill回来，校验数据，上报逻辑
     */
    public void checkAppInit() {
        // Zero-delay task, so this check runs on the executor instead of the calling thread.
        executor.schedule(new Runnable() {

            @Override
            public void run() {
                pid = android.os.Process.myPid(); // 主动调用，获取当前进程pid
                final Context context = AppContextProvider.getInstance().getContext();
                // Reads the values the previous process left behind.
                StateStore.Editor editor = StateStore.getInstance().loadEditor(true);
                // 本次冷启复用
                long lastPid = editor.getLong(StateKey.LAST_PID, -1L);
                long lastInBg = editor.getLong(StateKey.LAST_IN_BG, -1L);
                long toFgCount = editor.getLong(StateKey.BG_TO_FG_CNT, -1L);
                long exTime = editor.getLong(StateKey.EXCEPTION_TIME, -1L);
                long lastBgTime = editor.getLong(StateKey.LAST_BG_TIME, -1L);

                // When no earlier pid is stored, lastPid is -1 and the lookup uses -1.
                loadExitInfo(context, (int) lastPid);
                // The first recorded exception time is kept, so later launches without a report
                // don't overwrite it.
                if (exTime == -1L) { // 记录异常和退出的时间戳
                    exTime = System.currentTimeMillis();
                    editor.put(StateKey.EXCEPTION_TIME, exTime);
                }

                if (lastBgTime != -1L) {
                    // Background-to-exception time in seconds; e.g. background at 1,000,000 ms and
                    // exTime 1,090,000 ms gives 90.
                    editor.put(StateKey.BG_EXP_DUR, (exTime - lastBgTime) / 1000L);
                }
                Logger.logFormat(TAG, "onAppInit: %s", editor.dump());

                // 首次启动，没有上次的记录
                if (lastPid == -1L) {
                    // No stored pid means no earlier run was recorded, so state is cleared and
                    // nothing is reported.
                    Logger.log(TAG, "onAppInit: first start");
                    StateStore.getInstance().clear();
                    initialized = true;
                    return;
                }
                //退后台时长过长
                boolean durationExceeded = isSessionExpired(editor.getLong(StateKey.LAST_BG_TIME, -1L));
                // A record older than the expiry window is dropped without a report.
                if (durationExceeded) {
                    // The stored background time is older than the expiry window, so the record is
                    // dropped.
                    StateStore.getInstance().clear();
                    Logger.log(TAG, "onAppInit: duration expired");
                    initialized = true;
                    return;
                }

                // Any other stored type, including the "null" default, is reported as FOOM.
                String expType = editor.getString(StateKey.EXP_TYPE, "null");
                if (!(ExceptionEnum.ANR.name().equals(expType) || ExceptionEnum.JAVA_CRASH.name().equals(expType)
                        || ExceptionEnum.NATIVE_CRASH.name().equals(expType))) {
                    editor.put(StateKey.EXP_TYPE, ExceptionEnum.FOOM.name());
                }

                // A pid that differs from the stored one means the earlier process has ended, so
                // its exit is examined.
                if ((lastPid != pid)) { // 上次退出时后台
                    // The earlier process was in the background when it ended.
                    if (lastInBg == 1) {
                        if (exitInfo == null) {
                            StateStore.getInstance().clear(); // 未发现异常退出
                            initialized = true;
                            return;
                        }

                        // ApplicationExitInfo needs API 30 (R), so on earlier releases the exit
                        // can't be classified and the record is discarded.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                            // android 11 以前只用于兼容之前的逻辑。无效数据直接丢弃
                            StateStore.getInstance().clear();
                            initialized = true;
                            return;
                        }

                        // A voluntary exit still has its reason, PSS, importance and description
                        // stored, but only other reasons set BG_EXP_CNT to 1. PSS is divided by
                        // 1024 before storing.
                        if (isVoluntaryExit(exitInfo.getReason())) {
                            Logger.log(TAG, "onAppInit: last exit is voluntary.");
                        } else {
                            editor.put(StateKey.BG_EXP_CNT, 1);
                            Logger.log(TAG, "onAppInit: find exception exit");
                        }

                        //监听到退出事件，记录退出理由码
                        editor.put(StateKey.EXP_REASON, exitInfo.getReason())
                                .put(StateKey.APP_PSS, exitInfo.getPss() / 1024L)
                                .put(StateKey.IMPORTANCE, exitInfo.getImportance())
                                .put(StateKey.DESCRIPTION, exitInfo.getDescription());
                    } else {
                        // The earlier process ended in the foreground; no exit details are added.
                        Logger.log(TAG, "onAppInit: fg exit");
                    }
                }

                //本次生命周期没进过后台
                if (toFgCount < 1L) {
                    // BG_TO_FG_CNT is raised by each onBackground, so a value below 1 (or the -1
                    // default) means the run never went to the background and nothing is reported.
                    Logger.log(TAG, "onAppInit: never enter bg");
                } else {
                    JSONObject runningState = editor.toJson();
                    // beforeReportCallback turns the stored ms timestamps into formatted strings
                    // before sending.
                    BgExceptionManager.getInstance().report(runningState, beforeReportCallback);
                    Logger.logFormat(TAG, "onAppInit: to report: %s", runningState.toString());
                }
                // Every path ends by clearing state and setting initialized, so the new process
                // starts fresh and onBackground/onForeground begin to work.
                StateStore.getInstance().clear(); // 清除本次生命周期的相关字段
                initialized = true;
            }
        }, 0, TimeUnit.MILLISECONDS);
    }


    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // lastPage is what onBackground later stores as APP_LAST_PAGE.
        lastResumePage = getPageName(activity);
        lastResumeTime = System.currentTimeMillis();
        lastPage = lastResumePage;
        Logger.logFormat(TAG, "onResume: %s", lastPage);

        if (CASHIER_ACTIVITY_NAME.equals(activity.getClass().getName())) {
            moveSceneToFront(PAYMENT_SCENE);
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        if (CASHIER_ACTIVITY_NAME.equals(activity.getClass().getName())) {
            removeScene(PAYMENT_SCENE);
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Kept for onForeground, which treats a destroy of the background page after the
        // background time as a page clear.
        lastDestroyPage = getPageName(activity);
        lastDestroyTime = System.currentTimeMillis();
        Logger.logFormat(TAG, "onDestroy: %s", lastDestroyPage);
    }

    @Override
    public void onBackground() {
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                // A background switch before checkAppInit has finished is not recorded.
                if (!initialized) {
                    Logger.log(TAG, "onBackground, not init return");
                    return;
                }
                final StateStore.Editor editor = StateStore.getInstance().getEditor();
                // Same key that checkAppInit reads as toFgCount; here a missing value counts from
                // 0.
                long toBgCount = editor.getLong(StateKey.BG_TO_FG_CNT, 0L);

                // 退后台的时间戳，及退后台时的页面名称
                editor.put(StateKey.APP_LAST_PAGE, TextUtils.isEmpty(lastPage) ? "null" : lastPage)
                        .put(StateKey.LAST_BG_TIME, System.currentTimeMillis())
                        .put(StateKey.LAST_IN_BG, 1) // 标记在后台
                        .put(StateKey.BG_TO_FG_CNT, toBgCount + 1L)
                        .put(StateKey.BG_SCENE, firstScene())
                        .put(StateKey.BG_ERROR, bgError)
                        .apply();
                Logger.logFormat(TAG, "toBg: %s", editor.dump());
                // Runs after the state write, on the executor thread, and may be skipped for
                // slowness.
                recordProcessImportance();
            }
        }, 0, TimeUnit.MILLISECONDS);
    }

    /**
     * Returns "" for a null activity or when lookup throws; onBackground stores an empty lastPage
     * as "null".
     */
    private String getPageName(Activity activity) {
        String page = "";
        try {
            if (activity != null) {
                page = PageNameUtil.getPageName(activity, null,
                        (PageNameUtil.getActivityName(activity, null)),
                        "mobile.fps.scroll.avg.v2.n");
            }
        } catch (Throwable e) {
            // 获取失败时返回空页面名
        }
        return page;
    }

    /**
     * Scans running processes for this pid at foreground importance and commits its importance
     * reason code, pid and component class; stops at the first match.
     */
    private void recordProcessImportance() {
        if (processCheckSlow) {
            return;
        }
        long startTime = SystemClock.uptimeMillis();
        for (ActivityManager.RunningAppProcessInfo processInfo : ProcessUtils.getRunningAppProcesses(AppContextProvider.getInstance().getContext())) {
            if (processInfo != null && processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && processInfo.pid == pid) {
                StateStore.Editor jizhiEditor = StateStore.getInstance().getEditor();
                jizhiEditor.put(StateKey.IMPORTANCE_REASON_CODE, processInfo.importanceReasonCode);
                jizhiEditor.put(StateKey.IMPORTANCE_REASON_PID, processInfo.importanceReasonPid);
                if (processInfo.importanceReasonComponent != null) {
                    jizhiEditor.put(StateKey.IMPORTANCE_REASON_COMPONENT,
                            processInfo.importanceReasonComponent.getClassName());
                }
                jizhiEditor.commit();
                break;
            }
        }
        // Elapsed time on the uptime clock; e.g. a 250 ms scan exceeds 200 and disables later
        // scans.
        processCheckSlow = SystemClock.uptimeMillis() - startTime > SLOW_UPDATE_MS;
    }

    @Override
    public void onForeground() {
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                // A foreground switch before checkAppInit has finished is ignored.
                if (!initialized) {
                    Logger.log(TAG, "onForeground, not init return");
                    return;
                }
                StateStore.Editor editor = StateStore.getInstance().getEditor();
                // The background flag and page are read before the reset below, which overwrites
                // them.
                long lastBg = editor.getLong(StateKey.LAST_IN_BG, -1L);
                String lastPage = editor.getString(StateKey.APP_LAST_PAGE, "null");
                // 回到前台置为0
                editor.put(StateKey.LAST_IN_BG, 0).put(StateKey.APP_LAST_PAGE, "null")
                        .put(StateKey.BG_SCENE, "null")
                        .put(StateKey.BG_ERROR, "null")
                        .commit();
                String state = editor.dump();

                // pageCleared never returns to false, so a page clear is reported at most once per
                // process.
                if (pageCleared) {
                    Logger.log(TAG, "has find page cleared, return");
                    return;
                }
                // 退后台时长过长
                boolean durationExceeded = isSessionExpired(editor.getLong(StateKey.LAST_BG_TIME, -1L));

                // An expired background record clears all state and skips the page-clear check.
                if (durationExceeded) {
                    Logger.log(TAG, "duration expired, reset and return!");
                    StateStore.getInstance().clear();
                    return;
                }
                Logger.logFormat(TAG, "toFg: %s", state);
                // The page-clear check runs only when the stored flag shows the app was in the
                // background.
                if (lastBg == 1L) {
                    // No page was recorded at background time, so there is nothing to compare.
                    if ("null".equals(lastPage)) {
                        Logger.log(TAG, "toFg: bg2Fg empty page, return");
                        return;
                    }
                    long lastBgTime = editor.getLong(StateKey.LAST_BG_TIME, -1L);
                    if (lastBgTime == -1L) {
                        Logger.log(TAG, "lastBgTime == DEFAULT_DIGIT, abnormal!");
                        return;
                    }
                    // 从当前生命周期清理的
                    if (lastPage != null && lastPage.equals(lastResumePage) && lastResumeTime > lastBgTime) {
                        // The page shown when going to background was resumed after the background
                        // time; e.g. background at t=1000 and the same page resumed at t=1500.
                        pageCleared = true;
                    }
                    if (!pageCleared) {
                        // Otherwise the same page being destroyed after the background time also
                        // counts as cleared.
                        if (lastPage.equals(lastDestroyPage) && lastDestroyTime > lastBgTime) {
                            pageCleared = true;
                        }
                    }
                    if (pageCleared) {
                        listener.onException(System.currentTimeMillis(), ExceptionEnum.PAGE_CLEAR);
                        Logger.log(TAG, "toFg: find page cleared");
                    }
                }
            }
        }, 0, TimeUnit.MILLISECONDS);
    }

    @Override
    public void onAnrEvent(long time, String type, List<StackSample> results,
                  AnrCallback.ANR_DETECT_TYPE anr_detect_type, JSONObject message) {
        // The field is read once into a local, so the null check and the call see the same
        // listener.
        ExceptionListener listener = this.listener;
        if (listener != null) {
            listener.onException(time, ExceptionEnum.ANR);
            Logger.log(TAG, "onAnrEvent");
        }
    }

    // callback when crash happened
    @Override
    public void onCrash(String raw, boolean showDialog, boolean isJava) {
        ExceptionListener listener = this.listener;
        if (listener != null) {
            // isJava picks JAVA_CRASH or NATIVE_CRASH, which checkAppInit later keeps as EXP_TYPE
            // instead of FOOM.
            listener.onException(System.currentTimeMillis(), isJava ? ExceptionEnum.JAVA_CRASH : ExceptionEnum.NATIVE_CRASH);
            Logger.logFormat(TAG, "onCrash isJava:%b", isJava);
        }
    }
    // for bgexception only, duration expired

    private boolean isSessionExpired(long lastTime) {
        // Minutes to ms; e.g. 30 minutes gives 1,800,000. A lastTime of -1 (never in background)
        // never counts as expired.
        long expired = BgExceptionManager.getInstance().getExpireMinutes() * 1000 * 60; // ms
        return lastTime != -1L && System.currentTimeMillis() - lastTime > expired;
    }

    private void loadExitInfo(Context context, int lastPid) {
        // The cached entry for that pid is used first; ExitInfoReader is asked only when the cache
        // has none.
        exitInfo = ExitInfoCache.getExitInfo(lastPid);
        if (exitInfo == null) {
            exitInfo = ExitInfoReader.getInstance().readExitInfo(context, lastPid, 1);
        }
    }

    /**
     * Replaces the LAST_BG_TIME, UPDATE_TIME and EXCEPTION_TIME ms values in the report JSON with
     * formatted strings; keys that are missing or -1 are left as they are. Any error is logged and
     * swallowed, so some keys may already be converted.
     */
    private BgExceptionManager.BeforeReportCallback beforeReportCallback = new BgExceptionManager.BeforeReportCallback() {
        @Override
        public void beforeReport(JSONObject cacheJson) {
            try {
                String lastBgTimeKey = StateKey.name(StateKey.LAST_BG_TIME);
                String updateTimeKey = StateKey.name(StateKey.UPDATE_TIME);
                String exceptionTimeKey = StateKey.name(StateKey.EXCEPTION_TIME);

                long t_before = cacheJson.optLong(lastBgTimeKey, -1L);
                long t_update = cacheJson.optLong(updateTimeKey, -1L);
                long t_exception = cacheJson.optLong(exceptionTimeKey, -1L);

                if (t_before != -1L) {
                    String time = TimeUtil.formatDateTime(t_before);
                    cacheJson.remove(lastBgTimeKey);
                    cacheJson.put(lastBgTimeKey, time);
                }
                if (t_update != -1L) {
                    String time = TimeUtil.formatDateTime(t_update);
                    cacheJson.remove(StateKey.name(StateKey.UPDATE_TIME));
                    cacheJson.put(updateTimeKey, time);
                }
                if (t_exception != -1L) {
                    String time = TimeUtil.formatDateTime(t_exception);
                    cacheJson.remove(StateKey.name(StateKey.EXCEPTION_TIME));
                    cacheJson.put(exceptionTimeKey, time);
                }
            } catch (Throwable exp) {
                Logger.log(TAG, "beforeReport exception " + exp.getMessage());
            }
        }
    };

    /**
     * Gives other code the same timestamp-formatting callback used by the report in checkAppInit.
     */
    public BgExceptionManager.BeforeReportCallback getBeforeReportCallback() {
        return beforeReportCallback;
    }

    /**
     * Exits the user requested or stopped, or the app's own exit, count as voluntary and are not
     * counted as background exceptions.
     */
    private boolean isVoluntaryExit(int reasonCode) {
        return reasonCode == ApplicationExitInfo.REASON_USER_REQUESTED ||
                reasonCode == ApplicationExitInfo.REASON_USER_STOPPED ||
                reasonCode == ApplicationExitInfo.REASON_EXIT_SELF;
    }

    // receiver for BG msg
    public static class BgExceptionBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "flag" extra defaults to true, so it is treated as entering the scene; a
            // null scene name is ignored on enter and sets bgError on leave.
            if ("com.meituan.metrics.Bg_Exception".equals(intent.getAction())) {
                boolean enter = intent.getBooleanExtra("flag", true);
                String name = intent.getStringExtra("scene");
                if (enter) {
                    StateChangeMonitor.moveSceneToFront(name);
                } else {
                    StateChangeMonitor.removeScene(name);
                }
            }
        }
    }

    public enum ExceptionEnum {
        JAVA_CRASH, NATIVE_CRASH, ANR, FOOM, PAGE_CLEAR, NULL
    }
}
