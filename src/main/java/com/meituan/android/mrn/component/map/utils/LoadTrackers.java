package com.meituan.android.mrn.component.map.utils;

import android.content.Context;
import android.os.SystemClock;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Load trackers of the map views: each keeps the time of every load step of one view.
 */
public final class LoadTrackers {
    private LoadTrackers() {
    }

    public static LoadTracker create(Context context) {
        return new LoadTracker(SystemClock.elapsedRealtime());
    }

    public static class LoadTracker {
        private final long start;
        private final Map<String, Long> steps = new LinkedHashMap<>();

        LoadTracker(long start) {
            this.start = start;
        }

        /** The step's time since the tracker was made, in ms (the first mark of a step counts). */
        public void mark(String step) {
            if (!steps.containsKey(step)) {
                steps.put(step, SystemClock.elapsedRealtime() - start);
            }
        }

        public Map<String, Long> getSteps() {
            return new LinkedHashMap<>(steps);
        }
    }
}
