/*
 * Keeps a short-lived, size-bounded cache of network report records, keyed by request end time,
 * and marks them with "color" time intervals. addRecord stores a record after evicting expired or
 * surplus groups and tags it with any live interval it overlaps. submitInterval queues an interval
 * on a single-thread executor, which tags the cached records it overlaps. When a record is evicted
 * it is reported, sometimes after its bound image task, and subject to sampling. An interval is
 * logged when it expires. Horn config replaces the static Config, and acquire/release switch
 * between reduced and extended limits by reference count.
 */
package com.meituan.metrics.traffic.report;

import android.os.Build;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.common.kitefly.Log;
import com.meituan.android.common.monitor.MonitorReporter;
import com.meituan.metrics.AbsNetReportProvider;
import com.meituan.metrics.MetricsEnv;
import com.sankuai.android.jarvis.Jarvis;
import com.squareup.picasso.j;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class NetReportCache {
    private static final String CONFIG_KEY = "netlib_color_report_cache_config";
    private static final int DEFAULT_REDUCED_CAPACITY = 50;
    private static final int DEFAULT_EXTENDED_CAPACITY = 200;
    private static final long DEFAULT_REDUCED_EXPIRE_MILLIS = 1500;
    private static final long DEFAULT_EXTENDED_EXPIRE_MILLIS = 10000;

    /**
     * Replaced as a whole object by the Horn callback. The volatile field makes the new object
     * visible to every thread, while readers may still see the old one during a call.
     */
    private volatile static Config config = new Config();
    private static final Random RANDOM = new Random();

    /**
     * Starts at the reduced limits and changes only through setLimits, which acquire and release
     * call.
     */
    private volatile int capacity = config.reducedCapacity;
    private volatile long expireDurationMillis = config.reducedExpireDurationMillis;
    /**
     * Total number of records across all lists in the end-time map. addRecord adds one, and each
     * eviction subtracts the size of the whole group it removes.
     */
    private volatile int size = 0;
    /**
     * Number of acquire calls not yet matched by release.
     */
    private final AtomicInteger refCount = new AtomicInteger();
    /**
     * End-time key and reason ("expired" or "oldest") of the latest eviction. They are copied into
     * each new interval so its log can show that records it might have covered were already gone.
     */
    private long lastEvictedKey = 0;
    private String lastEvictedReason = "";

    // key: endTime of the record
    TreeMap<Long, List<AbsNetReportProvider.ReportRecord>> recordsByEndTime = new TreeMap<>();
    /**
     * ConcurrentHashMap because bindImage writes without the instance lock. An entry is removed
     * when its record is evicted with image recording enabled.
     */
    Map<AbsNetReportProvider.ReportRecord, j> imageRecords = new ConcurrentHashMap<>();

    List<ColorInterval> intervals = new ArrayList<>();

    /**
     * A single thread, so queued intervals and deferred image reports run one at a time in
     * submission order.
     */
    private final ScheduledExecutorService executor = Jarvis.newSingleThreadScheduledExecutor("NetColorCache");

    public static boolean isAllEnabled() {
        return config.allEnable;
    }

    /**
     * Both flags must be on here, but the caching methods below check only enable.
     */
    public static boolean isEnabled(){
        return config.enable && config.allEnable;
    }

    public static boolean isSharkFullLinkEnabled(){
        return config.enableSharkFullLink;
    }

    public static boolean isImageRecordEnabled(){
        return config.enableImageRecordData;
    }

    /**
     * accessCache applies any cached config first, and register then delivers later updates to the
     * same callback. A parse failure keeps the previous config. Non-net or empty data turns enable
     * off on the current object and leaves its other fields as they are.
     */
    private NetReportCache() {
        HornCallback callback = new HornCallback() {
            @Override
            public void onChanged(boolean isNetData, String data) {
                if (isNetData && !TextUtils.isEmpty(data)) {
                    try {
                        config = new Gson().fromJson(data, Config.class);
                        j.ak = config.enableImageRecordData;
                    } catch (Throwable ignored) {
                    }
                } else {
                    config.enable = false;
                    j.ak = false;
                }
            }
        };
        Horn.accessCache(CONFIG_KEY, callback);
        Horn.register(CONFIG_KEY, callback);
    }

    // implement Singleton
    private static final class InstanceHolder {
        static final NetReportCache instance = new NetReportCache();
    }

    /**
     * The holder class creates the instance, and registers with Horn, on the first call only.
     */
    static NetReportCache getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Returns copies of cached records whose end-time key lies in [startTime, endTime], whose
     * start time is a Long and whose "extra" map holds "biz_request_id". Example: with keys 100,
     * 200 and 300, query(150, 250) walks keys 100 and 200, skips 100 because 150 > 100, and keeps
     * 200.
     */
    synchronized List<AbsNetReportProvider.ReportRecord> queryRecords(long startTime, long endTime) {
        if (!config.enable) {
            return Collections.emptyList();
        }
        List<AbsNetReportProvider.ReportRecord> list = new ArrayList<>();
        for (Map.Entry<Long, List<AbsNetReportProvider.ReportRecord>> entry : recordsByEndTime.headMap(endTime, true).entrySet()) {
            for (AbsNetReportProvider.ReportRecord record : entry.getValue()) {
                if (!(record.tags.get("request_start_time") instanceof Long)) {
                    continue;
                }
                if (startTime > entry.getKey()) {
                    continue;
                }
                Object extra = record.tags.get("extra");
                if (extra instanceof Map && ((Map<?, ?>) extra).containsKey("biz_request_id")) {
                    try {
                        JSONObject details = new JSONObject();
                        for (Iterator<String> it = record.details.keys(); it.hasNext(); ) {
                            String key = it.next();
                            details.put(key, record.details.get(key));
                        }
                        // The tags are a read-only view of the same map, so later interval tagging
                        // shows through, while details is a separate snapshot. A record that fails
                        // to copy is left out.
                        list.add(new AbsNetReportProvider.ReportRecord(Collections.unmodifiableMap(record.tags), details));
                    } catch (Throwable ignored) {
                    }
                }
            }
        }
        return list;
    }

    // the time range is inclusive
    synchronized void submitInterval(final String tag, final long begin, final long end, final Map<String, Object> extra) {
        // Only the hand-off to the executor happens under the lock. The tagging itself runs later
        // in addInterval.
        if (!config.enable) {
            return;
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                addInterval(tag, begin, end, extra);
            }
        });
    }

    /**
     * Runs on the executor thread. It first expires old intervals, using this interval's end as
     * "now", and drops the interval entirely when sampling rejects its tag. It then tags every
     * cached record with end ≥ begin and start ≤ end. Example: for the interval [1000, 2000], a
     * record spanning 1500 to 2500 is tagged, while one spanning 2100 to 2200 is skipped.
     */
    private synchronized void addInterval(String tag, long begin, long end, Map<String, Object> extra) {
        expireIntervals(end);
        if (shouldSample(tag)) {
            return;
        }
        ColorInterval interval = new ColorInterval(tag, begin, end, extra, lastEvictedKey, lastEvictedReason);

        for (List<AbsNetReportProvider.ReportRecord> recordList : recordsByEndTime.tailMap(begin, true).values()) {
            for (AbsNetReportProvider.ReportRecord record : recordList) {
                Object startTime = record.tags.get("request_start_time");
                if (!(startTime instanceof Long)) {
                    continue;
                }
                if ((Long) startTime > end) {
                    continue;
                }
                interval.applyTo(record);
            }
        }
        intervals.add(interval);
    }

    private static class ColorInterval {
        String colorTag;
        long begin;
        long end;
        Map<String, Object> extra;
        int requestCount = 0;
        long lastEvictedTime = 0;
        String lastEvictedReason = null;

        ColorInterval(String colorTag, long begin, long end, Map<String, Object> extra, long lastEvictedTime, String lastEvictedReason) {
            this.colorTag = colorTag;
            this.begin = begin;
            this.end = end;
            this.extra = extra;
            // The eviction info is kept only when the last evicted end time is at or after this
            // interval's begin, meaning records inside the span may have been dropped.
            if (begin <= lastEvictedTime) {
                this.lastEvictedTime = lastEvictedTime;
                this.lastEvictedReason = lastEvictedReason;
            }
        }

        /**
         * The first interval to reach a record sets color_interval, merges extra into its tags and
         * sets business_elapsed_time. Later intervals only add tag → duration entries to
         * color_intervals. Example: A [0, 300] and then B [100, 150] give color_interval=A,
         * business_elapsed_time=300 and color_intervals={A:300, B:50}.
         */
        void applyTo(AbsNetReportProvider.ReportRecord record) {
            // Counted before any tagging, so the count includes records that already carry another
            // interval's tag.
            requestCount += 1;
            
            if (!record.tags.containsKey("color_interval")) {
                record.tags.put("color_interval", colorTag);
                if (extra != null) {
                    record.tags.putAll(extra);
                }
                try {
                    record.details.put("business_elapsed_time", end - begin);
                } catch (Throwable ignored) {
                }
            }

            Object colorIntervals = record.tags.get("color_intervals");
            if (colorIntervals instanceof Map<?,?>) {
                try {
                    //noinspection unchecked
                    ((Map<String, Object>) colorIntervals).put(colorTag, end - begin);
                }catch (Throwable ignored){
                }
            } else {
                Map<String, Object> map = new HashMap<>();
                map.put(colorTag, end - begin);
                record.tags.put("color_intervals", map);
            }
        }

        /**
         * Called once, when the interval expires. Keys in extra are merged last and overwrite
         * summary keys with the same name.
         */
        void report() {
            Map<String, Object> logInfo = new HashMap<>();
            logInfo.put("colorTag", colorTag);
            logInfo.put("begin", begin);
            logInfo.put("end", end);

            logInfo.put("requestCount", requestCount);

            if (lastEvictedTime != 0 && lastEvictedReason != null) {
                logInfo.put("lastEvictedTime", lastEvictedTime);
                logInfo.put("lastEvictedReason", lastEvictedReason);
            }

            if (extra != null) {
                logInfo.putAll(extra);
            }

            MonitorReporter.log(new Log.Builder("").tag(
                    "net.color.interval"
            ).optional(logInfo).value(end - begin).generalChannelStatus(true).build());
        }
    }

    /**
     * Guards in order: cache disabled, null tags or details, missing Long end or start time, and a
     * record already older than the expiry window. Example: with an expiry of 1500 and now at
     * 10000, end 8400 is rejected (1600 ≥ 1500) and end 8600 is kept. Records sharing an end time
     * share one list.
     */
    synchronized void addRecord(final AbsNetReportProvider.ReportRecord record, long currentTimeMillis) {
        if (!config.enable) {
            return;
        }
        if (record.tags == null) {
            return;
        }
        if (record.details == null) {
            return;
        }
        evictExpired(currentTimeMillis);
        Object end = record.tags.get("request_end_time");
        if (!(end instanceof Long)) {
            return;
        }
        Object start = record.tags.get("request_start_time");
        if (!(start instanceof Long)) {
            return;
        }
        long endTime = (Long) end;
        if (currentTimeMillis - endTime >= expireDurationMillis) {
            return;
        }
        // Removes whole groups, oldest end time first, so size can fall several below capacity.
        while (size >= capacity) {
            evictOldest();
        }
        expireIntervals(currentTimeMillis);
        for (ColorInterval interval : intervals) {
            // Inclusive overlap test between the interval [begin, end] and the record's [start,
            // endTime].
            if (interval.begin > endTime || (Long) start > interval.end) {
                continue;
            }
            interval.applyTo(record);
        }
        
        List<AbsNetReportProvider.ReportRecord> recordList = recordsByEndTime.get(endTime);
        if (recordList == null) {
            recordList = new ArrayList<>();
            recordsByEndTime.put(endTime, recordList);
        }
        recordList.add(record);
        size++;
    }

    /**
     * Has no lock of its own, and every caller already holds the instance lock. Example: with an
     * expiry of 1500, an interval ending at 5000 is reported and removed once now reaches 6500.
     */
    private void expireIntervals(long currentTimeMillis) {
        for (Iterator<ColorInterval> it = intervals.iterator(); it.hasNext(); ) {
            ColorInterval interval = it.next();
            if (currentTimeMillis - interval.end >= expireDurationMillis) {
                interval.report();
                it.remove();
            }
        }
    }

    /**
     * Ignored while caching is disabled, so the current limits stay in place.
     */
    private synchronized void setLimits(int capacity, long expireDurationMillis) {
        if (!config.enable) {
            return;
        }
        this.capacity = capacity;
        this.expireDurationMillis = expireDurationMillis;
    }

    /**
     * Only the first holder switches to the extended limits. The values are read from config at
     * that moment, and later config changes wait for the next switch. Each acquire must be paired
     * with a release.
     */
    synchronized void acquire() {
        if (refCount.incrementAndGet() == 1) {
            setLimits(config.extendedCapacity, config.extendedExpireDurationMillis);
        }
    }

    /**
     * The last release returns to the reduced limits.
     */
    synchronized void release() {
        if (refCount.decrementAndGet() == 0) {
            setLimits(config.reducedCapacity, config.reducedExpireDurationMillis);
        }
    }

    /**
     * Evicts every group whose end time is at or before now minus expiry. Example: with now at
     * 10000 and an expiry of 1500 the limit is 8500, so groups 8400 and 8500 go and 8600 stays.
     */
    private synchronized void evictExpired(long currentTimeMillis) {
        long limit = currentTimeMillis - expireDurationMillis;
        // The keys are copied so the map can be changed while they are looped over.
        Collection<Long> keys = new ArrayList<>(recordsByEndTime.headMap(limit, true).keySet());
        if (keys.isEmpty()) {
            return;
        }
        for (long entry : keys) {
            List<AbsNetReportProvider.ReportRecord> recordList = recordsByEndTime.remove(entry);
            if (recordList == null) {
                continue;
            }
            size -= recordList.size();
            for (AbsNetReportProvider.ReportRecord record : recordList) {
                evictRecord(record);
            }
            // Keys ascend, so this ends as the largest evicted end time.
            lastEvictedKey = entry;
        }
        // Reached only when something was evicted, because of the early return above.
        lastEvictedReason = "expired";
    }

    private synchronized void evictOldest() {
        Map.Entry<Long, List<AbsNetReportProvider.ReportRecord>> entry = recordsByEndTime.firstEntry();
        if (entry == null) {
            return;
        }
        List<AbsNetReportProvider.ReportRecord> records = recordsByEndTime.remove(entry.getKey());
        if (records == null) {
            return;
        }
        size -= records.size();
        for (AbsNetReportProvider.ReportRecord record : records) {
            evictRecord(record);
        }
        lastEvictedKey = entry.getKey();
        lastEvictedReason = "oldest";
    }

    /**
     * With image recording on and an image task bound, the report is put in a Runnable handed to
     * that task's a method. When run, it queues reportImageRecord on the executor. Otherwise the
     * record is reported straight away.
     */
    private void evictRecord(final AbsNetReportProvider.ReportRecord record) {
        if(isImageRecordEnabled()){
            final j imageRecord = imageRecords.remove(record);
            if (imageRecord != null) {
                imageRecord.a(new Runnable() {
                    @Override
                    public void run() {
                        executor.submit(new Runnable() {
                            @Override
                            public void run() {
                                reportImageRecord(record, imageRecord);
                            }
                        });
                    }
                });
                return;
            }
        }

        reportRecord(record);
    }

    private static Map<String, Object> getImageTags(j imageRecord) {
        if (imageRecord.I != 0) {
            return imageRecord.c();
        }
        return imageRecord.b();
    }

    /**
     * Adds the image task's data under "image_extra" in the record's tags, then reports through
     * the normal path.
     */
    private static void reportImageRecord(AbsNetReportProvider.ReportRecord record, j imageRecord) {
        Map<String, Object> image_extra = new HashMap<>();
        image_extra.put("tags", getImageTags(imageRecord));
        image_extra.put("details", imageRecord.a());
        record.tags.put("image_extra", image_extra);
        reportRecord(record);
    }

    /**
     * A record tagged by an interval is always reported. Otherwise only a record with a String
     * color_tag that passes sampling is reported, and any other record is dropped. Detail keys
     * gain a "colored_" prefix except business_elapsed_time, for example {code:200} becomes
     * {colored_code:200}.
     */
    private static void reportRecord(AbsNetReportProvider.ReportRecord record) {
        boolean shouldReport = record.tags.containsKey("color_interval");
        if (!shouldReport) {
            Object colorTag = record.tags.get("color_tag");
            if (colorTag instanceof String) {
                shouldReport = !shouldSample((String) colorTag);
            }
        }
        if (!shouldReport) {
            return;
        }
        Log.Builder builder = new Log.Builder("");
        builder.reportChannel("p14");
        builder.tag("net_group_colored");
        builder.lv4LocalStatus(true);
        if (record.tags != null) {
            builder.optional(record.tags);
        }
        JSONObject jsonObject = new JSONObject();
        if (record.details != null) {
            for (Iterator<String> it = record.details.keys(); it.hasNext(); ) {
                String key = it.next();
                try {
                    if ("business_elapsed_time".equals(key)) {
                        jsonObject.put(key, record.details.get(key));
                    } else {
                        jsonObject.put("colored_" + key, record.details.get(key));
                    }
                } catch (Throwable ignored) {
                }
            }
            builder.details(jsonObject.toString());
        }
        MonitorReporter.report(builder.build());
        if (MetricsEnv.debug) {
            System.out.println("[NetReportCache] report: tags=" + record.tags + "details=" + jsonObject);
        }
    }

    /**
     * Pairs an image task with a record so that evicting the record waits on the task.
     */
    void bindImage(j imageTask, AbsNetReportProvider.ReportRecord netRecord) {
        imageRecords.put(netRecord, imageTask);
    }

    // returns true when the tag is sampled out and should be dropped
    private static boolean shouldSample(String colorTag) {
        // A per-tag rate overrides colorSampleRate. The tag is dropped when a uniform draw in [0,
        // 1) exceeds the rate, so a rate of 1 never drops and 0.1 keeps about one in ten.
        // ThreadLocalRandom is used from API 21, and a shared Random before that.
        Double sampleRate = config.specifiedSampleRate.get(colorTag);
        if (sampleRate == null) {
            sampleRate = config.colorSampleRate;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return ThreadLocalRandom.current().nextDouble() > sampleRate;
        } else {
            return RANDOM.nextDouble() > sampleRate;
        }
    }

    @Keep
    private static final class Config {
        public boolean allEnable = true;
        public boolean enable = MetricsEnv.debug;
        public int reducedCapacity = DEFAULT_REDUCED_CAPACITY;
        public int extendedCapacity = DEFAULT_EXTENDED_CAPACITY;
        public long reducedExpireDurationMillis = DEFAULT_REDUCED_EXPIRE_MILLIS;
        public long extendedExpireDurationMillis = DEFAULT_EXTENDED_EXPIRE_MILLIS;
        public double colorSampleRate = MetricsEnv.debug ? 1 : 0.1;
        public Map<String, Double> specifiedSampleRate = Collections.emptyMap();
        public boolean enableSharkFullLink = MetricsEnv.debug;
        public boolean enableImageRecordData = MetricsEnv.debug;
    }
}
