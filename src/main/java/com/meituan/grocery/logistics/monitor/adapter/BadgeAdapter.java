/*
 * Declares a config key constant and getters for two badge-library objects.
 */
package com.meituan.grocery.logistics.monitor.adapter;

import com.meituan.android.common.badge.j;

public interface BadgeAdapter {
    String BADGE_CONFIG_KEY = "badge-config";
    com.meituan.android.common.badge.c_2 getBadgeCore();
    j getBadgeCallback();

}
