/*
 * Schedules the polling wake-up job only on API 21 (Lollipop) or later and only while
 * KeepAliveUtils reports polling wake-up as enabled; otherwise it does nothing.
 */
package com.sankuai.meituan.keepalive.util;

import android.content.Context;
import android.os.Build;

import com.sankuai.meituan.keepalive.KeepAliveUtils;
import com.sankuai.meituan.keepalive.polling.PollingWakeUpJobService;

public class PollingJobStarter {

    public static void startPollingWakeUp(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && KeepAliveUtils.isPollingWakeUpEnabled()) {
            PollingWakeUpJobService.schedule(context);
        }
    }

}
