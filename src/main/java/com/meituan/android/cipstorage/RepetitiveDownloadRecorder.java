/*
 * Tracks, per file name and version, when a framework last downloaded and last deleted that file,
 * and once per day reports how many deleted files were downloaded again. Each record call first
 * runs rollOverDay, which on a new day shifts the stored day timestamps and triggers
 * reportDailyStats, then loads the Record map from a storage center, updates timestamps and writes
 * it back. The Record persists as JSON through RecordSerializer under one key, and cachedCenter is
 * shared by all instances.
 */
package com.meituan.android.cipstorage;

import android.util.Log;
import android.util.SparseIntArray;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

class RepetitiveDownloadRecorder {
    private static final String RECORD_KEY = "rep-record";
    // 保存当前日期
    private static final String CURRENT_TIMESTAMP_KEY = "rep-current-timestamp";
    // 保存上一个日期
    private static final String LAST_TIMESTAMP_KEY = "rep-last-timestamp";
    /**
     * Record keys join name and version, e.g. name "a" and version "2" give "a::2".
     */
    private static final String KEY_SEPARATOR = "::";
    private static final String METRIC_NAME = "cipsm.filerdr";
    private static final String REMOVED_KEY = "removed";
    private static final String REPEAT_KEY = "repeat";
    /**
     * reportDailyStats reads this directly, relying on rollOverDay having filled it through
     * getCenter.
     */
    private static CIPStorageCenter cachedCenter;

    /**
     * Nothing is cached while StorageGlobals.appContext is null, so later calls retry.
     */
    private static CIPStorageCenter getCenter() {
        if (cachedCenter != null) {
            return cachedCenter;
        } else {
            if (StorageGlobals.appContext == null) {
                return null;
            }
            cachedCenter = CIPStorageCenter.instance(StorageGlobals.appContext, "mtplatform_cipsMetrics");
            return cachedCenter;
        }
    }

    synchronized void recordDownloads(int framework, CIPSStrategy.FileDownloadInfo downloadInfo) {
        if (!CIPSStrategy.enabled) {
            return;
        }
        // rollOverDay returns false only when no storage center is available.
        if (!rollOverDay()) {
            return;
        }
        CIPStorageCenter center = getCenter();
        final long current = System.currentTimeMillis();
        Record record = Record.from(center);
        if (record != null && downloadInfo.files != null) {
            for (CIPSStrategy.FileInfo info : downloadInfo.files) {
                // For an existing entry only the time changes; the framework stays as first
                // recorded.
                record.updateDownload(info.name + KEY_SEPARATOR + info.version, framework, current);
            }
            record.to(center);
        }
    }

    synchronized void recordDeletes(int framework, CIPSStrategy.CleanInfo cleanInfo) {
        if (!CIPSStrategy.enabled) {
            return;
        }
        if (!rollOverDay()) {
            return;
        }
        CIPStorageCenter center = getCenter();
        final long current = System.currentTimeMillis();
        Record record = Record.from(center);
        if (record != null && cleanInfo.lruFiles != null) {
            for (CIPSStrategy.FailedFileInfo info : cleanInfo.lruFiles) {
                record.updateDelete(info.name + KEY_SEPARATOR + info.version, framework, current);
            }
            record.to(center);
        }
    }

    /**
     * 检查是否跨天，跨天时上报前一天的统计
     *
     * @return 存储可用时返回true
     */
    synchronized boolean rollOverDay() {
        CIPStorageCenter center = getCenter();
        if (center == null) {
            return false;
        }
        final long now = System.currentTimeMillis();
        final long dayMS = 1000L * 60 * 60 * 24;  // ms
        // Days are whole 86,400,000 ms periods since the epoch, so the boundary is midnight UTC. A
        // missing timestamp reads as 0, which is never today, so the first call rolls over.
        long current = center.getLong(CURRENT_TIMESTAMP_KEY, 0);
        if (current / dayMS == now / dayMS) {
            // 同一天，无需上报
            return true;
        }
        long last = center.getLong(LAST_TIMESTAMP_KEY, 0);
        // Example: the first call stores current=now and last=0 and reports nothing since last <
        // current fails (0 < 0); the next day passes last=0 and current=the first call's time.
        center.setLong(CURRENT_TIMESTAMP_KEY, now);
        center.setLong(LAST_TIMESTAMP_KEY, current);
        // 上报统计，并清理过期及已统计的重复下载记录
        reportDailyStats(last, current, now);
        return true;
    }

    private void reportDailyStats(long last, long current, long now) {
        if (!StorageGlobals.config.isRepeatDownloadReportEnabled()) {
            return;
        }
        Record record = Record.from(cachedCenter);
        if (record == null) {
            return;
        }
        if (last < current && current < now) {
            CounterArray removed = new CounterArray();
            CounterArray repeat = new CounterArray();
            Set<String> removeFlags = new HashSet<>();
            for (Map.Entry<String, RecordEntry> entry : record.entrySet()) {
                RecordEntry r = entry.getValue();
                long del = r.deleteTime;
                long dl = r.downloadTime;
                // Entries with both times before last are dropped uncounted.
                if (del < last && dl < last) {
                    removeFlags.add(entry.getKey());
                    continue;
                }
                // Counts deletions after last per framework; a download later than the deletion is
                // a repeat, and that entry is dropped so it is not counted again.
                if (del > 0 && del > last) {
                    // 删除
                    int fw = r.framework;
                    removed.increment(fw);
                    if (dl > del) {
                        // 重复下载
                        repeat.increment(fw);
                        removeFlags.add(entry.getKey());
                    }
                }
            }
            if (!removeFlags.isEmpty()) {
                for (String key : removeFlags) {
                    record.remove(key);
                }
                record.to(cachedCenter);
            }
            for (int i = 0; i < removed.size(); i++) {
                int fw = removed.keyAt(i);
                Map<String, Object> tags = new HashMap<>();
                tags.put("framework", fw);
                tags.put("user_storage_type", CIPSStrategy.getStorageType());
                final int del = removed.get(fw);
                tags.put(REMOVED_KEY, del);
                int rep = repeat.get(fw);
                tags.put(REPEAT_KEY, rep);
                // del is at least 1 because only frameworks in removed are iterated; e.g. 4
                // deletions with 1 repeat report 0.25.
                double value = ((double) rep) / del;
                StorageGlobals.reportEvent(METRIC_NAME, "", value, tags, true);
                Log.w("cipsm", METRIC_NAME + " " + value + " " + tags);
            }
        }
    }

    /**
     * Maps "name::version" keys to entries; from returns null without a storage center and to then
     * does nothing.
     */
    private static class Record extends HashMap<String, RecordEntry> {
        void addEntry(String key, int fw, long dl, long del) {
            put(key, new RecordEntry(fw, dl, del));
        }

        void updateDownload(String key, int fw, long now) {
            RecordEntry e = get(key);
            if (e == null) {
                put(key, new RecordEntry(fw, now, 0));
            } else {
                e.downloadTime = now;
            }
        }

        void updateDelete(String key, int fw, long now) {
            RecordEntry e = get(key);
            if (e == null) {
                put(key, new RecordEntry(fw, 0, now));
            } else {
                e.deleteTime = now;
            }
        }

        static Record from(CIPStorageCenter center) {
            if (center == null) {
                return null;
            }
            // An empty Record is passed as the fallback value.
            return center.getObject(RECORD_KEY, new RecordSerializer(), new Record());
        }

        void to(CIPStorageCenter center) {
            if (center == null) {
                return;
            }
            center.setObject(RECORD_KEY, this, new RecordSerializer());
        }
    }

    static class RecordEntry {
        int framework;
        long downloadTime;
        long deleteTime;

        RecordEntry(int fw, long dl, long del) {
            framework = fw;
            downloadTime = dl;
            deleteTime = del;
        }
    }

    private static class CounterArray extends SparseIntArray {
        /**
         * SparseIntArray.get returns 0 for a missing key, so the first increment stores 1.
         */
        void increment(int key) {
            int num = get(key);
            put(key, num + 1);
        }
    }

    private static class RecordSerializer implements Serializer {

        @Override
        public String serialize(Object value) {
            return serialize((Record) value);
        }

        @Override
        public Object deserialize2(String serial) {
            return deserialize(serial);
        }

        /**
         * Non-object values are skipped and missing fields default to framework -1 and times 0; a
         * parse error keeps the entries read before it.
         */
        public Record deserialize(String string) {
            Record record = new Record();
            try {
                JSONObject jo = new JSONObject(string);
                for (Iterator<String> it = jo.keys(); it.hasNext(); ) {
                    String key = it.next();
                    JSONObject e = jo.optJSONObject(key);
                    if (e != null) {
                        int fw = e.optInt("framework", -1);
                        long downloadTime = e.optLong("download", 0);
                        long deleteTime = e.optLong("delete", 0);
                        record.addEntry(key, fw, downloadTime, deleteTime);
                    }
                }
            } catch (Exception ex) {
                // ignore
            }
            return record;
        }

        /**
         * An entry whose fields fail to store is left out instead of failing the whole record.
         */
        public String serialize(Record record) {
            JSONObject jo = new JSONObject();
            for (Map.Entry<String, RecordEntry> entry : record.entrySet()) {
                JSONObject ej = new JSONObject();
                RecordEntry e = entry.getValue();
                try {
                    ej.put("framework", e.framework);
                    ej.put("download", e.downloadTime);
                    ej.put("delete", e.deleteTime);
                    jo.put(entry.getKey(), ej);
                } catch (Exception ex) {
                    // ignore
                }
            }
            return jo.toString();
        }
    }

}
