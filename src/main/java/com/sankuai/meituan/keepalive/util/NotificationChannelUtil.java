/*
 * Creates and deletes notification channels by ID. Both do nothing below API 26 (Android O), where
 * channels do not exist, and log any exception instead of throwing it. createChannel looks up the
 * NotificationManager and hands off to createChannelIfAbsent. That method builds a channel only
 * when none exists under the requested ID, choosing the name, importance, lights, vibration and
 * sound per known ID from ChannelConstants. Because existing channels are skipped, changes made
 * here only affect channels created afterwards.
 */
package com.sankuai.meituan.keepalive.util;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import com.sankuai.keepalive.R;
import com.sankuai.meituan.keepalive.KeepAliveUtils;

public class NotificationChannelUtil {

    /**
     * 删除Channel
     * @param notificationManager
     * @param channelId
     */
    public static void deleteChannel(NotificationManager notificationManager, String channelId) {
        try {
            // A null manager or a pre-O device is a silent no-op; platform failures are only
            // logged.
            if (notificationManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.deleteNotificationChannel(channelId);
            }
        } catch (Exception e) {
            KeepAliveUtils.logException(e);
        }
    }

    /**
     * 创建Channel
     * @param channelId
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static void createChannel(Context context, String channelId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        createChannelIfAbsent(context, notificationManager, channelId);
    }

    /**
     * 创建Channel
     * @param notificationManager
     * @param channelId
     */
    public static void createChannelIfAbsent(Context context, NotificationManager notificationManager, String channelId) {
        // A null manager returns before the version check; any later exception is logged, and the
        // channel may then not exist.
        if (notificationManager == null) {
            return;
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager.getNotificationChannel(channelId) == null) {
                String channelName;
                NotificationChannel channel;
                switch (channelId) {
                    case ChannelConstants.NORMAL_CHANNEL_ID:
                        // Names are KeepAliveUtils.getChannelNamePrefix() plus a per-channel
                        // resource string; the poll channel uses the prefix alone.
                        channelName = KeepAliveUtils.getChannelNamePrefix() + context.getString(R.string.wm_notification_channel_normal);
                        channel = new NotificationChannel(channelId, channelName, ChannelConstants.NORMAL_CHANNEL_IMPORTANCE);
                        channel.setSound(null, null);
                        break;
                    case ChannelConstants.VIBRATE_CHANNEL_ID:
                        channelName = KeepAliveUtils.getChannelNamePrefix() + context.getString(R.string.wm_notification_channel_vibrate);
                        channel = new NotificationChannel(channelId, channelName, ChannelConstants.VIBRATE_CHANNEL_IMPORTANCE);
                        channel.enableLights(true);
                        channel.setLightColor(Color.GREEN);
                        //开启震动
                        channel.enableVibration(true);
                        // VIBRATION_PATTERN {0, 1000} means no initial delay, then 1000 ms of
                        // vibration. The sound is cleared, so only lights and vibration signal.
                        channel.setVibrationPattern(ChannelConstants.VIBRATION_PATTERN);
                        channel.setSound(null, null);
                        break;
                    case ChannelConstants.POLL_CHANNEL_ID:
                        channelName = KeepAliveUtils.getChannelNamePrefix();
                        channel = new NotificationChannel(channelId, channelName, ChannelConstants.POLL_CHANNEL_IMPORTANCE);
                        channel.setSound(null, null);
                        break;
                    case ChannelConstants.SOUND_CHANNEL_ID:
                        // Unlike the others, the sound channel never clears its sound, so it keeps
                        // the platform default notification sound. It uses
                        // VIBRATE_CHANNEL_IMPORTANCE, which, like SOUND_CHANNEL_IMPORTANCE, is
                        // IMPORTANCE_DEFAULT.
                        channelName = KeepAliveUtils.getChannelNamePrefix() + context.getString(R.string.wm_notification_channel_sound);
                        channel = new NotificationChannel(channelId, channelName, ChannelConstants.VIBRATE_CHANNEL_IMPORTANCE);
                        channel.enableLights(true);
                        channel.setLightColor(Color.GREEN);
                        break;
                    default:
                        //其他channel都创建成正常的channel
                        channelName = KeepAliveUtils.getChannelNamePrefix() + context.getString(R.string.wm_notification_channel_normal);
                        // An unknown ID builds the normal channel under NORMAL_CHANNEL_ID, not
                        // under the requested ID, so no channel with the requested ID is created.
                        channel = new NotificationChannel(ChannelConstants.NORMAL_CHANNEL_ID, channelName, ChannelConstants.NORMAL_CHANNEL_IMPORTANCE);
                        channel.setSound(null, null);
                        break;
                }

                notificationManager.createNotificationChannel(channel);
            }
        } catch (Exception e) {
            KeepAliveUtils.logException(e);
        }
    }

    public interface ChannelConstants{
        String NORMAL_CHANNEL_ID = "wm_notification_normal";
        /**
         * The normal and poll channels use IMPORTANCE_MIN, while the vibrate and sound channels
         * use IMPORTANCE_DEFAULT, so only the latter two sit at a level that allows sound.
         */
        int NORMAL_CHANNEL_IMPORTANCE = NotificationManager.IMPORTANCE_MIN;
        String POLL_CHANNEL_ID = "wm_notification_poll";
        int POLL_CHANNEL_IMPORTANCE = NotificationManager.IMPORTANCE_MIN;
        String VIBRATE_CHANNEL_ID = "wm_notification_vibrate";
        int VIBRATE_CHANNEL_IMPORTANCE = NotificationManager.IMPORTANCE_DEFAULT;
        String SOUND_CHANNEL_ID = "wm_notification_sound";
        int SOUND_CHANNEL_IMPORTANCE = NotificationManager.IMPORTANCE_DEFAULT;
        long[] VIBRATION_PATTERN = new long[]{0, 1000};
    }

}
