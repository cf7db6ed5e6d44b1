/*
 * Builds and posts one system notification per push message, taking its sound, vibration and
 * lights from a silent-mode code. A single enum instance holds the notification manager and a logo
 * bitmap decoded once when the instance is created. On Android 8.0 and later the work goes to a
 * helper that sets these effects on a notification channel. Older versions set them directly on
 * the built notification. Both paths cancel any notification with the same id before posting, so a
 * repeated id replaces the earlier one instead of stacking.
 */
package com.meituan.android.grocery.gms.push.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import com.dianping.base.push.pushservice.PushManager;
import com.meituan.grocery.logistics.base.config.AppContext;

public enum NotificationHandler {
    INSTANCE;

    /**
     * Looked up once when INSTANCE is created, so AppContext must already hold the application
     * before the enum is first used.
     */
    private final NotificationManager mNotificationManager = (NotificationManager) AppContext.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Large icon used by the channel path. It stays null if decoding throws, and that path then
     * posts without a large icon.
     */
    private Bitmap logo;

    NotificationHandler() {
        try {
            logo = BitmapFactory.decodeResource(AppContext.getApplication().getResources(), PushManager.options().getNotificationIcon());
        } catch (Throwable e) {
            logo = null;
        }
    }

    /**
     * silentMode 0 turns on sound, vibration and lights; 1, 2 and 3 turn on only sound, only
     * vibration or only lights; any other value adds none of them.
     */
    public void showNotification(int id,
                                 int silentMode,
                                 CharSequence title,
                                 CharSequence content,
                                 PendingIntent contentIntent) {
        Context context = AppContext.getApplication();
        // From 8.0 on a notification needs a channel, so the channel-based helper takes over
        // completely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // android 8.0
            showPushNotificationEx(context, id, silentMode, title, content, contentIntent);
            return;
        }

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context)
                        .setAutoCancel(true)
                        .setTicker(content)
                        .setContentTitle(title)
                        .setContentText(content);

        // This path decodes the large icon again on each call instead of using logo. From 5.0 the
        // small icon and accent colour come from the push options; older versions get the legacy
        // icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lollipop
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), PushManager.options().getNotificationIcon()))
                    .setSmallIcon(PushManager.options().getNotificationSmallIcon())
                    .setColor(context.getResources().getColor(PushManager.options().getNotificationColor()));
        } else {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), PushManager.options().getNotificationIcon()))
                    .setSmallIcon(PushManager.options().getLegacyNotificationIcon());
        }

        // The raw value 2 is NotificationCompat.PRIORITY_MAX.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            builder.setPriority(2);
        }

        @SuppressWarnings("deprecation")
        Notification notification = builder.build();
        // Effects are written onto the built Notification's fields. Example: silentMode 2 sets
        // only vibrate to {0, 500}, which means no delay and then 500 ms of vibration.
        if (silentMode == 1) {
            notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        } else if (silentMode == 2) {
            notification.vibrate = new long[]{0, 500};
        } else if (silentMode == 3) {
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        } else if (silentMode == 0) {
            // 铃声，震动，闪灯
            notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            notification.vibrate = new long[]{0, 500};
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        }
        // The tap action is attached after build. Cancelling before notify means an id that is
        // already showing is posted again.
        notification.contentIntent = contentIntent;
        mNotificationManager.cancel(id);
        mNotificationManager.notify(id, notification);
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private void showPushNotificationEx(Context context,
                                        int notificationId,
                                        int silentMode,
                                        CharSequence title,
                                        CharSequence content,
                                        PendingIntent contentIntent) {
        // Every push uses the one fixed channel id "ps" with default importance. The channel is
        // rebuilt with the silentMode effects before each post.
        NotificationChannel channel = new NotificationChannel("ps",
                "ps", NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription("推送消息场景使用的通知类别");
        switch (silentMode) {
            case 1://铃声
                channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
                        Notification.AUDIO_ATTRIBUTES_DEFAULT);
                break;
            case 2:
                channel.setVibrationPattern(new long[]{0, 500});
                break;
            case 3:
                channel.enableLights(true);
                break;
            // Besides all three effects, mode 0 also hides the notification on a secure lock
            // screen.
            case 0://铃声，震动，闪灯
                channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
                        Notification.AUDIO_ATTRIBUTES_DEFAULT);
                channel.enableVibration(true);
                channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
                channel.setVibrationPattern(new long[]{0, 500});
                channel.enableLights(true);
                break;
            default:
                break;
        }
        mNotificationManager.createNotificationChannel(channel);
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, "ps")
                        .setTicker(content)
                        .setAutoCancel(true);
        // Reuses the logo decoded in the constructor instead of decoding it for each call.
        if (logo != null) {
            builder = builder.setLargeIcon(logo);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lollipop
            builder.setSmallIcon(PushManager.options().getNotificationSmallIcon())
                    .setColor(context.getResources().getColor(PushManager.options().getNotificationColor()));
        } else {
            builder.setSmallIcon(PushManager.options().getLegacyNotificationIcon());
        }

        builder.setContentText(content)
                .setContentTitle(title);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            builder.setPriority(2);
        }

        @SuppressWarnings("deprecation")
        Notification notification = builder.build();
        // As on the pre-8.0 path, the tap action is attached after build, and any notification
        // with this id is cancelled before the new one is posted.
        notification.contentIntent = contentIntent;
        mNotificationManager.cancel(notificationId);
        mNotificationManager.notify(notificationId, notification);
    }
}
