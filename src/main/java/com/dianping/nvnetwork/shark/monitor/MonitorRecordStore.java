/*
 * Stores quality snapshots in a sparse array keyed by each snapshot's key field. Putting a
 * snapshot with an existing key replaces the earlier one, and get returns null for an absent key.
 */
package com.dianping.nvnetwork.shark.monitor;

import android.support.annotation.NonNull;
import android.util.SparseArray;

class MonitorRecordStore {

    private SparseArray<NetQualitySnapshot> records;

    MonitorRecordStore() {
        records = new SparseArray<>(8);
    }

    void put(@NonNull NetQualitySnapshot record) {
        records.put(record.key, record);
    }

    NetQualitySnapshot get(int key) {
        return records.get(key);
    }
}
