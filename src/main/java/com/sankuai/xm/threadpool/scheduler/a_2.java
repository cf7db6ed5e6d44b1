package com.sankuai.xm.threadpool.scheduler;

/**
 * The IO-side entry of the shared scheduler: c() gives the instance, b(task) runs the task off the
 * caller's thread.
 */
public class a_2 {

    private static final a_2 INSTANCE = new a_2();

    public static a_2 c() {
        return INSTANCE;
    }

    public void b(Runnable task) {
        Scheduler.getInstance().execute(task);
    }
}
