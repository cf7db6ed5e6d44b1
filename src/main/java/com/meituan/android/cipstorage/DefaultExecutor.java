/*
 * Sends all three kinds of work to the same single-thread queue, so startup tasks, records and
 * reports run one at a time in submission order.
 */
package com.meituan.android.cipstorage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One background thread for every task, so records and reports keep their order. */
class DefaultExecutor implements TaskExecutor {
    private final ExecutorService service = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "cips-task");
        // A daemon thread does not keep the process's JVM from exiting.
        thread.setDaemon(true);
        return thread;
    });

    @Override
    public void execute(Runnable task) {
        service.execute(task);
    }

    @Override
    public void postRecordTask(Runnable task) {
        service.execute(task);
    }

    @Override
    public void postReportTask(Runnable task) {
        service.execute(task);
    }
}
