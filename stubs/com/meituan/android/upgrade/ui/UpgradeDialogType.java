// Stand-in for the upgrade SDK's dialog kinds (outside code).
package com.meituan.android.upgrade.ui;

public enum UpgradeDialogType {
    UPGRADE,
    DOWNLOADING
}
