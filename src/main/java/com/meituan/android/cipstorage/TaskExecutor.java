package com.meituan.android.cipstorage;

/** Where the storage library runs its background work: the startup tasks, the records and the reports. */
public interface TaskExecutor {
    void execute(Runnable task);

    void postRecordTask(Runnable task);

    void postReportTask(Runnable task);
}
