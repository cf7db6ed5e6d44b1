/*
 * Supplies upgrade screen settings as two maps, one of strings and one of integers; the constants
 * below are the entry names, covering the logo, progress drawable, notification icons and OK
 * button look.
 */
package com.meituan.grocery.logistics.jservice.upgrade;

import java.util.Map;

public interface UpgradeConfigsInterface {

    String CONFIG_KEY = "upgrade_configs";

    String REMINDER_LOGO_KEY = "reminderLogo";

    String PROGRESS_DRAWABLE_KEY = "progressDrawableResId";

    String NOTIFICATION_SMALL_ICON_KEY = "notificationSmallIcon";

    String NOTIFICATION_LARGE_ICON_KEY = "notificationLargeIcon";

    String OK_BUTTON_BACKGROUND_KEY = "okButtonBackground";

    String OK_BUTTON_TEXT_COLOR_KEY = "okButtonTextColor";

    Map<String, String> getStringConfigs();

    Map<String, Integer> getIntConfigs();
}
