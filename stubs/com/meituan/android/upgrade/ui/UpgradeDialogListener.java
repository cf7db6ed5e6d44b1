// Stand-in for the upgrade SDK's dialog events (outside code).
package com.meituan.android.upgrade.ui;

import com.meituan.android.uptodate.model.VersionInfo;

public interface UpgradeDialogListener {
    void onShow(UpgradeDialogType type, VersionInfo versionInfo);

    void onDismiss(UpgradeDialogType type, VersionInfo versionInfo);

    void onOkClicked(UpgradeDialogType type, VersionInfo versionInfo);

    void onCancelClicked(UpgradeDialogType type, VersionInfo versionInfo);
}
