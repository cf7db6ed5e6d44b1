/*
 * Answers a host request to check for updates. If the caller has an activity, it hands the check
 * to UpgradeChecker along with an UpdateResultCallback that holds the request and the caller's
 * callback. Otherwise it fails at once with code 1002. The manual flag is passed to UpgradeChecker
 * unchanged, and here it only decides whether the user also sees a toast.
 */
package com.meituan.grocery.logistics.msimodule.impl.checkupdate;

import android.widget.Toast;

import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.base.utils.ToastUtils;
import com.meituan.grocery.logistics.msimodule.error.ErrorHelper;
import com.meituan.grocery.logistics.upgrade.checker.UpgradeChecker;
import com.meituan.msi.addapter.update.IUpdateHost;
import com.meituan.msi.addapter.update.UpdateHostAppParam;
import com.meituan.msi.api.ResponseCallback;
import com.meituan.msi.bean.EmptyResponse;
import com.meituan.msi.bean.MsiCallback;

public class CheckUpdateModule extends IUpdateHost {

    private static final String TAG = "CheckUpdateModule";
    private static final int ERROR_CODE_UPDATE_FAILED = 1002;

    @Override
    public void checkUpdate(MsiCallback msiCallback, UpdateHostAppParam updateHostAppParam, ResponseCallback<EmptyResponse> responseCallback) {
        AppLogger.info(TAG, "checkUpdate native"+updateHostAppParam.isManual);
        // A check starts only when the caller has an activity; without one the request fails and
        // nothing is checked.
        if(msiCallback.getActivity() != null){
            UpgradeChecker.checkUpgrade(updateHostAppParam.isManual,new UpdateResultCallback(updateHostAppParam,msiCallback));
        }else {
            String msg ="检查更新失败";
            msiCallback.onFail(ERROR_CODE_UPDATE_FAILED, msg, ErrorHelper.createError(ERROR_CODE_UPDATE_FAILED));
            if(updateHostAppParam.isManual){
                // Uses the application context because no activity exists on this path.
                Toast.makeText(AppContext.getApplication(),msg,Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Always answers the caller with success and a null payload, whatever result is. The result
     * only decides the toast: a manual check with result 1 shows the up-to-date message, while an
     * automatic check with the same result shows nothing.
     */
    static void onCheckUpdateResult(UpdateHostAppParam hostAppParam, MsiCallback callback, int result, String msg){
        // result 1: no newer version is available
        if(hostAppParam.isManual && result == 1)
            ToastUtils.showShort(AppContext.getApplication(), "当前应用已是最新版本");
        callback.onSuccess(null);
    }


}
