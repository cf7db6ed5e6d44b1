/*
 * Builds the keep-alive foreground notification and its parts from the application held by
 * AppContext: a title and text around the app label, the app icon as a bitmap, and the
 * notification itself on a per-package channel. Each builder falls back to fixed text or null when
 * the application is missing or a lookup fails. startKeepAliveDelayed separately schedules
 * keep-alive polling on the main thread.
 */
package com.meituan.grocery.logistics.keepalive;

import android.app.Notification;
import android.app.NotificationChannel;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.keepalive.serviceloader.KeepAliveIcons;
import com.sankuai.meituan.keepalive.wrapper.KeepAliveFacade;

public class NotificationHelper {

    /**
     * Appended to the package name to form the channel id, so package com.example.app gets channel
     * com.example.app.primary.
     */
    private static final String CHANNEL_SUFFIX = ".primary";

    public static void startKeepAliveDelayed(long delay) {
        // The application is read now, not when the runnable runs, so both polling calls get
        // whatever AppContext held at call time, possibly null.
        final Context context = AppContext.getApplication();
        // Posting to the main looper lets callers use any thread; delay is in milliseconds.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                KeepAliveFacade.schedulePolling(context, 0, 5000L);
                KeepAliveFacade.schedulePolling(context, 1, 7000L);
            }
        }, delay);
    }

    public static Notification buildForegroundNotification() {
        // One catch-all try turns any failure, like a missing notification service, into a null
        // return.
        try {
            Context context = AppContext.getApplication();
            if (context == null) {
                return null;
            }
            android.app.NotificationManager manager = (android.app.NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            String channelId = context.getPackageName() + CHANNEL_SUFFIX;
            // Notification channels exist only from Android O; creating one again with the same id
            // does not duplicate it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelId, channelId,
                        android.app.NotificationManager.IMPORTANCE_HIGH);
                manager.createNotificationChannel(channel);
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                    .setContentTitle((CharSequence) buildNotificationTitle())
                    .setContentText((CharSequence) buildNotificationText());
            Resources res = context.getResources();
            // May pass null, such as for an adaptive icon, leaving no large icon.
            builder.setLargeIcon(getNotificationIcon());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setSmallIcon(KeepAliveIcons.getLargeIcon())
                        .setColor(res.getColor(KeepAliveIcons.getIconColor()));
            } else {
                // Before Lollipop the small icon resource is used and priority is 2, the highest
                // level NotificationCompat defines.
                builder.setSmallIcon(KeepAliveIcons.getSmallIcon()).setPriority(2);
            }
            return builder.build();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Quotes the app label before the Chinese "is running" suffix, e.g. label Foo gives "Foo" in
     * quotes plus the suffix; with no application or a failed lookup it logs an error and returns
     * the bare suffix.
     */
    public static String buildNotificationTitle() {
        Context context = AppContext.getApplication();
        if (context == null) {
            AppLogger.error("NotificationUtil", "make foreground notification title failed " +
                    "cause context is null");
            return "正在运行";
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context
                    .getPackageName(), 0);
            // loadLabel falls back to the package name when no label is set.
            CharSequence label = packageInfo.applicationInfo.loadLabel(context.getPackageManager());
            return "\"" + label + "\"正在运行";
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.error("NotificationUtil", "make foreground notification title " +
                    "failed", e);
        }
        return "正在运行";
    }

    /**
     * Same lookup as the title, but the label is unquoted, the suffix reads foreground service,
     * and failures return the bare suffix without logging.
     */
    public static String buildNotificationText() {
        Context context = AppContext.getApplication();
        if (context == null) {
            return "前台服务";
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context
                    .getPackageName(), 0);
            return packageInfo.applicationInfo.loadLabel(context.getPackageManager()) + "前台服务";
        } catch (PackageManager.NameNotFoundException e) {
            return "前台服务";
        }
    }

    /**
     * Returns the app icon only when it is bitmap-backed; null for no application, a failed lookup
     * or any other drawable, so callers must allow for null.
     */
    public static Bitmap getNotificationIcon() {
        Context context = AppContext.getApplication();
        if (context == null) {
            return null;
        }
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            Drawable drawable = pm.getApplicationIcon(packageInfo.applicationInfo);
            // adaptive or vector icons are no BitmapDrawable
            if (!(drawable instanceof BitmapDrawable)) {
                return null;
            }
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            return bitmapDrawable.getBitmap();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }


}
