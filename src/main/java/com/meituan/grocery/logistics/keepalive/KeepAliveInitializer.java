/*
 * Starts the keep-alive library when init runs, passing three anonymous objects and two nulls: a
 * McManager whose notification, title and text come from NotificationHelper and whose a() and b()
 * answer true, a Logger2 that forwards only exceptions to AppLogger, and KeepAliveSettings that
 * enable it, allow background running, turn polling off and give no locator.
 */
package com.meituan.grocery.logistics.keepalive;

import android.app.Application;
import android.app.Notification;
import android.content.Context;

import com.meituan.android.common.locate.m;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.base.service.initial.InitializerInterface;
import com.sankuai.meituan.keepalive.wrapper.KeepAliveFacade;
import com.sankuai.meituan.keepalive.wrapper.KeepAliveSettings;
import com.sankuai.meituan.keepalive.wrapper.Logger2;
import com.sankuai.meituan.keepalive.wrapper.McManager;

public class KeepAliveInitializer implements InitializerInterface {

    private static final String TAG = "KeepAliveInitializer";

    private static final String KEEP_ALIVE_KEY = "keepalive";

    private static final String ENABLE_KEY = "enable";

    @Override
    public boolean init(Application application) {
        // NotificationHelper is asked each time the library calls in, so the notification is null
        // whenever AppContext holds no application at that moment.
        KeepAliveFacade.init(application, new McManager() {

            @Override
            public Notification a(Context context) {
                return NotificationHelper.buildForegroundNotification();
            }

            @Override
            public String c() {
                return NotificationHelper.buildNotificationTitle();
            }

            @Override
            public String d() {
                return NotificationHelper.buildNotificationText();
            }

            @Override
            public boolean a() {
                return true;
            }

            @Override
            public boolean b() {
                return true;
            }

        }, new Logger2() {

            // logCount, log and flush do nothing, so counts and plain messages from the library
            // are dropped.
            @Override
            public void logCount(int count, long value) {

            }

            @Override
            public void log(String tag, String message) {

            }

            @Override
            public void logException(String tag, Throwable throwable) {
                // Only the exception message is logged, at info level; the stack trace is not
                // kept.
                AppLogger.info(TAG, throwable.getMessage());
            }

            @Override
            public void flush() {

            }

        }, new KeepAliveSettings() {

            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public boolean isBackgroundAllowed() {
                return true;
            }

            @Override
            public boolean isPollingEnabled() {
                return false;
            }

            @Override
            public m getLocator() {
                return null;
            }

        }, null, null);
        // Reports success whatever KeepAliveFacade.init did; only an exception thrown from it
        // would stop this.
        return true;
    }

}
