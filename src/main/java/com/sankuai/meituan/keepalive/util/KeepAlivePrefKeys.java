/*
 * Preference key names kept in one place. The strings are the stored keys, so changing one,
 * including the spelling "lat_screen_time_stamp", loses access to values saved under the old key.
 */
package com.sankuai.meituan.keepalive.util;

public class KeepAlivePrefKeys {
    public static final String POLLING_BIND_GUARD_KEY = "key_polling_bind_guard";
    public static final String POLLING_LOCATOR_KEY = "key_polling_locator";
    public static final String ONE_PIXEL_KEEPALIVE_SWITCH_KEY = "one_pixel_keepalive_switch";
    public static final String LOCK_SCREEN_SWITCH_KEY = "lock_screen_switch";
    public static final String LAST_SCREEN_TIME_STAMP_KEY = "lat_screen_time_stamp";
    public static final String NOTIFICATION_TITLE_KEY = "notification_title";
    public static final String NOTIFICATION_CONTENT_KEY = "notification_content";
}
