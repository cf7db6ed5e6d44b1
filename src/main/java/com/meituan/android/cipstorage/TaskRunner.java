package com.meituan.android.cipstorage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Runs the storage tasks once after init, on the library's executor: each task whose shouldRun
 * agrees, in the order of their delays.
 */
final class TaskRunner {
    private TaskRunner() {
    }

    static List<StorageTask> tasks() {
        return Arrays.asList(new StorageCleaner(), new ZombieCleaner(), new FileStructureReporter());
    }

    static void runTasks() throws InterruptedException {
        final CleanConfig config = StorageGlobals.config;
        if (config == null) {
            return;
        }
        List<StorageTask> due = new ArrayList<>();
        for (StorageTask task : tasks()) {
            if (task.shouldRun(config)) {
                due.add(task);
            }
        }
        Collections.sort(due, (a, b) -> Long.compare(a.getDelay(config), b.getDelay(config)));
        long start = System.currentTimeMillis();
        for (StorageTask task : due) {
            long wait = start + task.getDelay(config) - System.currentTimeMillis();
            if (wait > 0) {
                Thread.sleep(wait);
            }
            try {
                task.execute(config);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    abstract static class StorageTask {
        abstract boolean shouldRun(CleanConfig config);

        abstract void execute(CleanConfig config);

        abstract String getName();

        /** Milliseconds after init. */
        protected long getDelay(CleanConfig config) {
            return config.getTaskDelay();
        }

        /** Sizes measured before a deletion are stale after it. */
        void resetCache() {
            CacheResetter.reset();
        }
    }
}
