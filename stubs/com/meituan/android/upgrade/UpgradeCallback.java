// Stand-in for the upgrade SDK's check callback (outside code).
package com.meituan.android.upgrade;

import com.meituan.android.uptodate.model.VersionInfo;

public interface UpgradeCallback {
    void onNoUpgrade(VersionInfo versionInfo);

    void onSuccess(VersionInfo versionInfo, boolean fromCache);

    void onFail(UpgradeException e);
}
