/*
 * Decides whether the user is in the low-frequency, low-free-space group and uses that to pick a
 * cleaning StrategyConfig, preferring an enabled remote config over the built-in defaults. The
 * decision is held in lowFreqCache and also saved in the metrics storage center with a timestamp,
 * so later calls on the same day reuse it. LRU-clean, download and one-touch-clean events go out
 * as report-executor tasks, and deletes and downloads are also passed to a shared recorder on the
 * record executor. Reports and handler registration do nothing until enable() sets the enabled
 * flag, and flush() rolls the recorder over to a new day.
 */
package com.meituan.android.cipstorage;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Cleaning function utility class
 * 
 */
public class CIPSStrategy {

    private static final String LRU_CLEAN_EVENT = "cipsm.lruclean";
    private static final String LRU_CLEAN_FAILED_EVENT = "cipsm.lruclean.failed";
    private static final String FILE_DOWNLOAD_EVENT = "cipsm.filedownload";
    private static final String ONE_TOUCH_CLEAN_EVENT = "cipsm.onetouchclean";

    private static final String KEY_FILE_NAME = "file_name";
    private static final String KEY_FILE_VERSION = "file_version";
    private static final String KEY_FILE_SIZE = "file_size";
    private static final String KEY_CLEAN_STRATEGY = "clean_strategy";
    private static final String KEY_FAILED_TYPE = "failed_type";
    private static final String KEY_FAILED_MSG = "failed_msg";
    private static final String KEY_INFOS = "infos";

    /* package */ static final String TAG_PREFIX = "cipsm";
    /* package */ static final String METRICS_CENTER_NAME = "mtplatform_cipsMetrics";
    /* package */ static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000L;

    /* package */ static final String KEY_FRAMEWORK = "framework";
    /* package */ static final String KEY_USER_STORAGE_TYPE = "user_storage_type";

    /**
     * Ids 1 to 6 each have a built-in StrategyConfig in the static block below.
     */
    public static final int STRATEGY_ID_1 = 1;

    public static final int STRATEGY_ID_2 = 2;

    public static final int STRATEGY_ID_3 = 3;

    public static final int STRATEGY_ID_4 = 4;

    public static final int STRATEGY_ID_5 = 5;

    public static final int STRATEGY_ID_6 = 6;

    // 存储类型 - 未知
    public static final int STORAGE_TYPE_NONE = 0;

    // 存储类型1 - 低频且剩余空间不足
    public static final int STORAGE_TYPE_INTERNAL = 1;

    public static final int STORAGE_TYPE_EXTERNAL = 2;

    public static final int STORAGE_TYPE_OTHER = 3;

    public static final int UNLIMITED_SIZE = 999;
    private static final int STORAGE_THRESHOLD_KB = 10 * 1024;
    private static final int MAX_ACTIVE_DAYS = 365;

    private static final int CLEAN_TYPE_LRU = 0;
    private static final int CLEAN_TYPE_ONE_TOUCH = 1;
    private static final int CLEAN_TYPE_THIRD = 2;
    private static final int CLEAN_TYPE_FOURTH = 3;
    private static final String KEY_FREQUENCY_TIMESTAMP = "frequency_timestamp";
    private static final String KEY_ACTIVE_DAYS = "active_days";
    private static final String KEY_DAYS_SINCE_FIRST_USE = "days_since_first_use";
    private static final String KEY_LOW_FREQ_AND_STORAGE = "isLowFreqAndStorage";
    private static final String KEY_LOW_FREQ_TIMESTAMP = "isLowFreqAndStorage_timestamp";
    private static final int FAILED_TYPE_NONE = 0;
    private static final int FAILED_TYPE_DOWNLOAD = 1;
    /**
     * Fed from record tasks in reportLruClean and reportFileDownload, and rolled over by flush().
     */
    private static final RepetitiveDownloadRecorder downloadRecorder = new RepetitiveDownloadRecorder();
    // 是否开启上报
    static boolean enabled;
    /**
     * Null means not yet decided; once set, it is returned for the rest of the process without
     * being rechecked.
     */
    private static volatile Boolean lowFreqCache;
    /**
     * Keyed by framework id, so a second registration for the same framework replaces the first.
     */
    private static final ConcurrentHashMap<Integer, Callable<CleanInfo>> oneTouchHandlers = new ConcurrentHashMap<>();
    /**
     * Filled only in the static block and read afterwards by getStrategyFor.
     */
    private static final Map<Integer, StrategyConfig> strategyConfigs = new HashMap<>();

    static {
        // Arguments are the size threshold in KB and the retention in days, so strategy 1 means
        // 150 KB kept for 5 days.
        strategyConfigs.put(STRATEGY_ID_1, new StrategyConfig(150, 5));

        strategyConfigs.put(STRATEGY_ID_2, new StrategyConfig(150, MAX_ACTIVE_DAYS));

        strategyConfigs.put(STRATEGY_ID_3, new StrategyConfig(150, MAX_ACTIVE_DAYS));

        strategyConfigs.put(STRATEGY_ID_4, new StrategyConfig(10 * 1024, MAX_ACTIVE_DAYS));

        strategyConfigs.put(STRATEGY_ID_5, new StrategyConfig(10 * 1024, 14));

        strategyConfigs.put(STRATEGY_ID_6, new StrategyConfig(10 * 1024, MAX_ACTIVE_DAYS));
    }

    /**
     * 判断用户是否命中低频+低磁盘空间
     *
     * @return true | false
     */
    public static boolean isLowFreqAndStorage() {
        return getStorageType() == STORAGE_TYPE_INTERNAL;
    }

    /**
     * 判断用户是否命中低频+低磁盘空间
     *
     * @return true | false
     */
    public static boolean isLowFreqAndStorageFor(Context context) {
        return getStorageTypeFor(context) == STORAGE_TYPE_INTERNAL;
    }

    /**
     * 获取用户存储类型
     *
     * @return STORAGE_TYPE_NONE | STORAGE_TYPE_INTERNAL
     */
    public static int getStorageType() {
        return getStorageTypeFor(null);
    }

    /**
     * Returns only STORAGE_TYPE_NONE or STORAGE_TYPE_INTERNAL; a null context falls back to
     * StorageGlobals.appContext, and any other context is reduced to its application context.
     */
    public static int getStorageTypeFor(Context context) {
        if (checkLowFreqAndStorage(context == null ? StorageGlobals.appContext : context.getApplicationContext())) {
            return STORAGE_TYPE_INTERNAL;
        }
        return STORAGE_TYPE_NONE;
    }

    /**
     * Synchronized so that only one thread computes and persists the result. The early returns for
     * a null context, missing frequency data or frequency data from another day do not set the
     * cache, so those cases are evaluated again on the next call.
     */
    private static synchronized boolean checkLowFreqAndStorage(Context context) {
        if (lowFreqCache == null) {
            if (context == null) {
                return false;
            }
            CIPStorageCenter ci = CIPStorageCenter.instance(context, METRICS_CENTER_NAME);
            // 用户命中策略类型是否更新
            long now = System.currentTimeMillis();
            long lastUpdateTs = ci.getLong(KEY_LOW_FREQ_TIMESTAMP, 0);
            // Days are counted by integer division of epoch milliseconds, so they are UTC days.
            // With the default stored timestamp of 0 this only matches in the first epoch day, so
            // a fresh install always goes on to compute.
            if (now / ONE_DAY_MILLIS == lastUpdateTs / ONE_DAY_MILLIS) {
                // 同一天
                return lowFreqCache = ci.getBoolean(KEY_LOW_FREQ_AND_STORAGE, false);
            }
            // 频次统计时间戳
            long firstUsageTs = ci.getLong(KEY_FREQUENCY_TIMESTAMP, -1);
            if (firstUsageTs == -1) {
                // 没有频次统计数据
                return false;
            }
            // 按天比较
            long lastUsageDateMillis = now;
            long lastUsageDate = lastUsageDateMillis / ONE_DAY_MILLIS;
            long firstUsageDate = firstUsageTs / ONE_DAY_MILLIS;
            // The frequency timestamp must fall on the current UTC day; otherwise the result is
            // left undecided.
            if (lastUsageDate - firstUsageDate != 0) {
                // 频次统计不是今天的，暂不判断
                return false;
            }
            // 用户活跃天数，大于等于该值 or 距离首次使用天数小于30都 - 算未命中低频
            int activeDays = ci.getInteger(KEY_ACTIVE_DAYS, -1);
            // A missing activity count (-1), an activity count at or above the configured
            // threshold, or fewer than 30 days since first use (including a missing value of -1)
            // all count as not low-frequency. For example, 3 active days with 10 days since first
            // use gives false.
            if (activeDays < 0 || activeDays >= StorageGlobals.config.getLowFreqActiveDaysThreshold() ||
                    ci.getLong(KEY_DAYS_SINCE_FIRST_USE, -1) < 30L) {
                lowFreqCache = false;
            }
            // Only reached when the user counts as low-frequency; the cache is then set from free
            // space alone.
            if (lowFreqCache == null) {
                // 低剩余磁盘空间
                lowFreqCache = getDataFreeBytes() < getDataTotalBytes() * StorageGlobals.config.getLowStorageRatio();
            }
            // 缓存数据
            ci.setLong(KEY_LOW_FREQ_TIMESTAMP, now);
            ci.setBoolean(KEY_LOW_FREQ_AND_STORAGE, lowFreqCache);
        }
        return lowFreqCache;
    }

    /**
     * 获取清理策略
     *
     * @param strategyId 策略号
     * @return 清理策略
     */
    public static StrategyConfig getStrategy(int strategyId) {
        return getStrategyFor(strategyId, null);
    }

    public static StrategyConfig getStrategyFor(
            int strategyId, Context context) {
        // Remote configs are keyed by the strategy id as a string, and they apply only when marked
        // enabled.
        CleanConfig.RemoteStrategyConfig remote =
                StorageGlobals.config.getStrategyConfigs().get(String.valueOf(strategyId));
        if (remote != null && remote.enabled) {
            // 命中远程配置，取远程配置
            return isLowFreqAndStorageFor(context) ?
                    remote.lowFreqStrategy : remote.defaultStrategy;
        }
        // Returns null for any id outside 1 to 6 when no enabled remote config exists.
        return strategyConfigs.get(strategyId);
    }

    /**
     * lru清理上报
     *
     * @param info 清理信息
     */
    public static void reportLruClean(@CIPSFramework int framework, CleanInfo info) {
        // A null info, a disabled flag or a config switch that turns the report off drops both the
        // record and the report.
        if (!enabled || info == null || !StorageGlobals.config.isLruCleanReportEnabled()) {
            return;
        }
        // 记录删除
        StorageGlobals.executor.postRecordTask(new Runnable() {
            @Override
            public void run() {
                downloadRecorder.recordDeletes(framework, info);
            }
        });
        StorageGlobals.executor.postReportTask(new Runnable() {
            @Override
            public void run() {
                // The sum covers every LRU file, and each per-file event carries that same total
                // as its value, while the file's own size goes in the extras. Files of 100 and 50
                // bytes give two events, each with value 150.
                long sum = 0;
                if (info.lruFiles != null) {
                    for (FailedFileInfo fi : info.lruFiles) {
                        sum += fi.size;
                    }
                    for (FailedFileInfo fi : info.lruFiles) {
                        Map<String, Object> extra = new HashMap<>();
                        extra.put(KEY_FRAMEWORK, framework);
                        extra.put(KEY_FILE_NAME, fi.name);
                        extra.put(KEY_FILE_VERSION, fi.version);
                        extra.put(KEY_FILE_SIZE, fi.size);
                        // Both the LRU and the failed-file events tag the clean strategy with
                        // CLEAN_TYPE_THIRD.
                        extra.put(KEY_CLEAN_STRATEGY, CLEAN_TYPE_THIRD);
                        // Called for each file; it can take the class lock, though after the first
                        // decision it returns the cached value.
                        extra.put(KEY_USER_STORAGE_TYPE, getStorageType());
                        StorageGlobals.reportEvent(LRU_CLEAN_EVENT, "", sum, extra, true);
                        Log.i(TAG_PREFIX, LRU_CLEAN_EVENT + " " + extra);
                    }
                }
                // Reset so that the failed-file events carry only the failed files' total.
                sum = 0;
                if (info.failedFiles != null) {
                    for (FailedFileInfo fi : info.failedFiles) {
                        sum += fi.size;
                    }
                    for (FailedFileInfo fi : info.failedFiles) {
                        Map<String, Object> extra = new HashMap<>();
                        extra.put(KEY_FRAMEWORK, framework);
                        extra.put(KEY_FILE_NAME, fi.name);
                        extra.put(KEY_FILE_VERSION, fi.version);
                        extra.put(KEY_FILE_SIZE, fi.size);
                        extra.put(KEY_CLEAN_STRATEGY, CLEAN_TYPE_THIRD);
                        extra.put(KEY_USER_STORAGE_TYPE, getStorageType());
                        extra.put(KEY_FAILED_TYPE, fi.failedType);
                        extra.put(KEY_FAILED_MSG, fi.failedMsg);
                        StorageGlobals.reportEvent(LRU_CLEAN_FAILED_EVENT, "", sum, extra, true);
                        Log.i(TAG_PREFIX, LRU_CLEAN_FAILED_EVENT + " " + extra);
                    }
                }
            }
        });
    }

    /**
     * 文件下载上报
     *
     * @param info 下载信息
     */
    public static void reportFileDownload(@CIPSFramework final int framework,
                             final FileDownloadInfo info) {
        // Dropped entirely when reporting is off, info is null or the config switch turns download
        // reports off.
        if (!enabled || info == null || !StorageGlobals.config.isFileDownloadReportEnabled()) {
            return;
        }
        // 记录下载
        StorageGlobals.executor.postRecordTask(new Runnable() {
            @Override
            public void run() {
                downloadRecorder.recordDownloads(framework, info);
            }
        });
        StorageGlobals.executor.postReportTask(new Runnable() {
            @Override
            public void run() {
                // As with LRU cleans, every per-file download event carries the total size of the
                // whole batch as its value.
                long sum = 0;
                if (info.files != null) {
                    for (FileInfo fi : info.files) {
                        sum += fi.size;
                    }
                    for (FileInfo fi : info.files) {
                        Map<String, Object> extra = new HashMap<>();
                        extra.put(KEY_FRAMEWORK, framework);
                        extra.put(KEY_FILE_NAME, fi.name);
                        extra.put(KEY_FILE_VERSION, fi.version);
                        extra.put(KEY_FILE_SIZE, fi.size);
                        extra.put(KEY_USER_STORAGE_TYPE, getStorageType());
                        StorageGlobals.reportEvent(FILE_DOWNLOAD_EVENT, "", sum, extra, true);
                        Log.i(TAG_PREFIX, FILE_DOWNLOAD_EVENT + " " + extra);
                    }
                }
            }
        });
    }

    public static void registerOneTouchCleanHandler(
            @CIPSFramework final int framework,
            Callable<CleanInfo> handler) {
        // Registrations made before enable() are discarded, not queued.
        if (!enabled) {
            return;
        }
        oneTouchHandlers.put(framework, handler);
        Log.w(CIPSStrategy.class.getSimpleName(), "registerOneTouchCleanHandler: " + framework);
    }

    /**
     * 一键清理上报
     *
     * @param callback 上报完成后回调
     */
    public static void reportOneTouchClean(
            final Runnable callback) {

        // Runs every registered handler on the report executor thread and sends one event per
        // framework. This method does not check enabled, but handlers can exist only after
        // enable().
        StorageGlobals.executor.postReportTask(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<Integer, Callable<CleanInfo>> entry :
                        oneTouchHandlers.entrySet()) {
                    // Reset for each entry, so each event's value is that framework's own LRU
                    // total, or 0 when the handler fails or returns null.
                    long totalSize = 0;
                    int framework = entry.getKey();
                    Callable<CleanInfo> value = entry.getValue();
                    JSONArray info = new JSONArray();
                    if (value != null) {
                        try {
                            // Any exception from the handler, including iterating a null lruFiles
                            // list, is swallowed; the event is still sent with an empty infos
                            // array and a value of 0.
                            CleanInfo cleanInfo = value.call();
                            if (cleanInfo != null) {
                                long fwSize = 0;
                                for (FailedFileInfo lruFile : cleanInfo.lruFiles) {
                                    fwSize += lruFile.size;
                                }
                                totalSize += fwSize;
                                JSONObject jo = new JSONObject();
                                jo.put(KEY_FRAMEWORK, framework);
                                jo.put("size", fwSize);
                                info.put(jo);
                            }
                        } catch (Throwable throwable) {
                            // ignore it
                        }
                    }
                    Map<String, Object> extra = new HashMap<>();
                    extra.put(KEY_USER_STORAGE_TYPE, getStorageType());
                    extra.put(KEY_INFOS, info.toString());
                    StorageGlobals.reportEvent(ONE_TOUCH_CLEAN_EVENT, "", totalSize, extra, true);
                    Log.i(TAG_PREFIX, ONE_TOUCH_CLEAN_EVENT + " " + totalSize + " " + extra);
                }
                // Runs on the executor thread only after every framework's event has been sent.
                if (callback != null) {
                    callback.run();
                }
            }
        });
    }

    /**
     * Reads the data partition through StatFs; used together with the free space in the
     * low-storage check.
     */
    public static long getDataTotalBytes() {
        // 数据分区的总空间
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return FileUtils.getTotalBytes(statFs);
    }

    public static long getDataFreeBytes() {
        // 数据分区的剩余空间
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return FileUtils.getAvailableBytes(statFs);
    }

    /**
     * 使能上报
     */
    public static void enable() {
        enabled = true;
    }

    public static void flush() {
        downloadRecorder.rollOverDay();
    }

    /**
     * Size threshold in KB and retention in days for one strategy id; cleanStrategy is not set by
     * the constructor and stays at 2.
     */
    public static class StrategyConfig {

        public int sizeThresholdKb;
        public int retentionDays;
        public int cleanStrategy = STRATEGY_ID_2;

        public StrategyConfig(int sizeThresholdKb, int retentionDays) {
            this.sizeThresholdKb = sizeThresholdKb;
            this.retentionDays = retentionDays;
        }
    }

    /**
     * 清理信息
     */
    public static class CleanInfo {

        public long totalSize;
        public int storageType;
        public int cleanType;
        // lru清理文件
        public List<FailedFileInfo> lruFiles;
        // 清理失败文件
        public List<FailedFileInfo> failedFiles;
        // 额外信息
        public Map<String, String> extras;
    }

    /**
     * 清理文件信息
     */
    public static class FailedFileInfo {

        // 文件名
        public String name;
        // 版本
        public String version;
        // 文件大小
        public long size;
        // 清理失败类型
        @CIPSCleanFailedType
        public int failedType;
        // 清理失败信息
        public String failedMsg;
    }

    /**
     * 清理失败类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CIPSCleanFailedType {
    }

    /**
     * 文件下载
     */
    public static class FileDownloadInfo {

        // 文件下载信息
        public List<FileInfo> files;
        // 额外信息
        public Map<String, String> extras;
    }

    /**
     * 文件下载文件信息
     */
    public static class FileInfo {

        // 文件名
        public String name;
        // 版本
        public String version;
        // 文件大小
        public long size;
    }

    /**
     * Source-only marker for int framework ids, used as map keys and as report extras.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CIPSFramework {
    }
}
