/*
 * Starts services and moves them to the foreground in a way that depends on the API level. On
 * Android O and later, a start request is put off to an idle moment and sent with
 * startForegroundService, and a running service is promoted with startForeground using a
 * notification on a channel that is created if absent. Below O, starting falls back to
 * startService and the foreground helpers do nothing. Every entry point takes a tag that only
 * prefixes log lines and returns quietly on null arguments.
 */
package com.sankuai.meituan.keepalive.util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.MessageQueue;
import android.provider.Settings;
import android.support.annotation.NonNull;

import com.sankuai.meituan.keepalive.KeepAliveUtils;

public class ServiceForegroundHelper {

    private static final String TAG = "WMEServiceForegroundHelper";
    /**
     * Used by startForeground, and by startForegroundWithIdAndChannel whenever it is given 0.
     */
    public static final int NOTIFICATION_ID = -37201;

    /***
     * 安全调用启动service方法，O及以上在空闲时调用startForegroundService
     * @param context
     * @param intent
     */
    public static void startServiceCompat(final String tag, @NonNull final Context context, @NonNull final Intent intent) {
        KeepAliveUtils.log(TAG, tag + " startService call - SDK_INT:" + Build.VERSION.SDK_INT);

        if (context == null || intent == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getMainLooper();
            // The handler goes on the calling thread's message queue, so that thread must have a
            // Looper. The service is started only once that queue next runs out of messages, not
            // during this call.
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        KeepAliveUtils.log(TAG, tag + " context.startForegroundService call");
                        context.startForegroundService(intent);
                    }
                    // Returning false removes the handler after this run, so each call starts the
                    // service at most once.
                    return false;
                }
            });
        } else {
            KeepAliveUtils.log(TAG, tag + " context.startService call");
            context.startService(intent);
        }
    }

    /**
     * 调用Service的startForeground 启动前台Service
     * @param service
     */
    public static void startForegroundWithId(final String tag, @NonNull final Service service, int notificationId) {
        // Uses the same default channel id that startForeground uses.
        startForegroundWithIdAndChannel(tag, service, notificationId, "wm_notification_normal");
    }
    public static void startForegroundWithIdAndChannel(final String tag, @NonNull final Service service, int notificationId, String channelId) {
        KeepAliveUtils.log(TAG, tag + " startForegroundWithId - SDK_INT:" + Build.VERSION.SDK_INT);

        if (service == null) {
            return;
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                NotificationManager notificationManager = (NotificationManager)service.getSystemService(Context.NOTIFICATION_SERVICE);
                // The channel has to exist before startForeground, since the notification is built
                // on channelId.
                NotificationChannelUtil.createChannelIfAbsent(service.getApplicationContext(), notificationManager, channelId);

                // 0 falls back to the default notification id
                if (notificationId == 0) {
                    notificationId = NOTIFICATION_ID;
                }

                service.startForeground(notificationId, buildForegroundNotificationWithChannel(service, channelId));
            }
        } catch (Throwable e) {
            // Any failure, from the channel setup or from startForeground, is logged and
            // swallowed, so the caller gets no sign that the service did not become foreground.
            KeepAliveUtils.logException(e);
        }
    }

    public static void startForeground(final String tag, @NonNull final Service service) {
        KeepAliveUtils.log(TAG, tag + " startForeground - SDK_INT:" + Build.VERSION.SDK_INT);

        if (service == null) {
            return;
        }

        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                NotificationManager notificationManager = (NotificationManager)service.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannelUtil.createChannelIfAbsent(service.getApplicationContext(), notificationManager, "wm_notification_normal");

                // Always uses NOTIFICATION_ID, so services promoted through this method share one
                // notification id.
                service.startForeground(NOTIFICATION_ID, buildForegroundNotification(service));
                KeepAliveUtils.log(TAG, tag + " service.startForeground call");

            } else {
                KeepAliveUtils.log(TAG, tag + " service.startForeground not call");
            }

        } catch (Throwable e) {
            KeepAliveUtils.logException(e);
        }
    }

    /**
     * 创建前台Service所需要的notification
     * @param service
     */
    @TargetApi(Build.VERSION_CODES.O)
    private static Notification buildForegroundNotification(@NonNull Service service) {
        return buildForegroundNotificationWithChannel(service, "wm_notification_normal");
    }
    @TargetApi(Build.VERSION_CODES.O)
    private static Notification buildForegroundNotificationWithChannel(@NonNull Service service, String channelId) {

        Context context = service.getApplicationContext();

        // Tapping the notification opens the system's details screen for this app, found by the
        // application context's package name.
        Intent nfIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        nfIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, nfIntent, 0x8000000);

        // The small icon is the application icon from ApplicationInfo; the title and text come
        // from KeepAliveUtils.
        Notification.Builder builder = new Notification.Builder(service, channelId)
                .setContentTitle(KeepAliveUtils.getNotificationTitle())
                .setContentText(KeepAliveUtils.getNotificationText())
                .setSmallIcon(context.getApplicationInfo().icon) // required
                .setContentIntent(contentIntent);

        return builder.build();
    }
}
