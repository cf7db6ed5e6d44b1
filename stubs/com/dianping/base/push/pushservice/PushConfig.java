// Stand-in for the push SDK's notification settings (outside code): the icons and colour of the SDK's
// notifications, here the system's plain notification icon.
package com.dianping.base.push.pushservice;

public class PushConfig {
    public static class NotificationStyle {
        public static int getSmallIcon() {
            return android.R.drawable.stat_notify_chat;
        }

        public static int getLegacySmallIcon() {
            return android.R.drawable.stat_notify_chat;
        }

        public static int getColorRes() {
            return android.R.color.holo_blue_dark;
        }
    }
}
