/*
 * Builds the notification that the location service shows while it runs in the foreground. A
 * single static method reads the application context and, on Android 8.0 and newer, registers a
 * high-importance channel. It then assembles the title, text and icons from app resources and from
 * the push module's style settings. Any failure along the way yields null, so callers must check
 * the result before using it.
 */
package com.meituan.android.grocery.gms.business.location.mylocation;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.dianping.base.push.pushservice.PushConfig;
import com.meituan.android.grocery.gms.R;
import com.meituan.grocery.logistics.base.config.AppContext;

public class KeepAliveNotification {
    private static final String CHANNEL_SUFFIX = ".primary";
    /**
     * The channel id doubles as the channel's user-visible name when the channel is created below.
     */
    private static final String CHANNEL_ID = "com.meituan.android.grocery.gms.primary";

    public static Notification createKeepAliveNotification() {
        try {
            Context context = AppContext.getApplication();
            // Without an application context there are no resources or system services to read, so
            // null is returned at once.
            if (context == null) {
                return null;
            }
            NotificationManager manager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                /*
                 Oreo or newer, notification channels are required!
                  */
                NotificationChannel notificationChannel =
                        new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_HIGH);
                // Creating a channel whose id already exists does not add a second channel, so
                // this method can run on every service start.
                manager.createNotificationChannel(notificationChannel);
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(
                    context, CHANNEL_ID).setContentTitle(context.getString(R.string.keep_alive_notice_title))
                    .setContentText(context.getString(R.string.keep_alive_notice_content));
            Resources res = context.getResources();
            builder.setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.ic_launcher_tms));
            // On Lollipop and later the small icon is paired with an accent color. Older versions
            // get the legacy icon and priority 2, which is the highest priority NotificationCompat
            // defines.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setSmallIcon(PushConfig.NotificationStyle.getSmallIcon()).setColor(res.getColor(PushConfig.NotificationStyle.getColorRes()));
            } else {
                builder.setSmallIcon(PushConfig.NotificationStyle.getLegacySmallIcon()).setPriority(2);
            }

            return builder.build();
        } catch (Exception e) {
            //ignore
        }

        // Reached only when building threw. LocationService treats null as "skip startForeground".
        return null;
    }
}
