package com.sankuai.meituan.keepalive.wrapper;

import android.app.Notification;
import android.content.Context;

/**
 * Coordinator handed to KeepAliveFacade.init: the foreground notification and its texts, and the
 * two polling switches of the coordination platform.
 */
public interface McManager {
    /** The foreground notification. */
    Notification a(Context context);

    /** Forces a JobScheduler job to run 30 s after its interval at the latest. */
    boolean a();

    /** Schedules the periodic wake-up job beside the per-id polling jobs. */
    boolean b();

    /** The notification title. */
    String c();

    /** The notification text. */
    String d();
}
