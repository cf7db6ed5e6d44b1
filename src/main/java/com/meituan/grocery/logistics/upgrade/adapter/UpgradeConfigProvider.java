/*
 * Lets another module supply the upgrade configuration, registered under CONFIG_NAME.
 */
package com.meituan.grocery.logistics.upgrade.adapter;

import com.meituan.android.upgrade.UpgradeConfig;

public interface UpgradeConfigProvider {

    String CONFIG_NAME = "upgrade-config";

    UpgradeConfig getConfig();
}
