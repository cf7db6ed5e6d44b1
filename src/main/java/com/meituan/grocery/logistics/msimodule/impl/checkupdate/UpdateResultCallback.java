package com.meituan.grocery.logistics.msimodule.impl.checkupdate;

import com.meituan.grocery.logistics.upgrade.checker.UpgradeChecker;
import com.meituan.msi.addapter.update.UpdateHostAppParam;
import com.meituan.msi.bean.MsiCallback;

/**
 * Hands the upgrade check's result of one MSI call back to that call.
 */
class UpdateResultCallback implements UpgradeChecker.ResultCallback {
    private final UpdateHostAppParam param;
    private final MsiCallback callback;

    UpdateResultCallback(UpdateHostAppParam param, MsiCallback callback) {
        this.param = param;
        this.callback = callback;
    }

    @Override
    public void onFinished(int result, String errorMsg) {
        CheckUpdateModule.onCheckUpdateResult(param, callback, result, errorMsg);
    }
}
