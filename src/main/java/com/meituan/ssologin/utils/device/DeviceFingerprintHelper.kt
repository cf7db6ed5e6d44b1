/*
 * Requests a device fingerprint from MTGuard asynchronously, so fetchDeviceFingerprint returns at
 * once. Only a successful callback logs the value and stores it as the device id in the AppInfo
 * singleton, while a failure leaves the stored id untouched.
 */
package com.meituan.ssologin.utils.device

import com.meituan.android.common.dfingerprint.DFPIdCallBack
import com.meituan.android.common.mtguard.MTGuard
import com.meituan.ssologin.entity.AppInfo
import com.meituan.ssologin.utils.AppUtils

class DeviceFingerprintHelper {
    companion object{
        @JvmStatic
        fun fetchDeviceFingerprint() {
            MTGuard.deviceFingerprintID(null, FingerprintCallback())
        }

        class FingerprintCallback : DFPIdCallBack {
            override fun onFailed(exceptionCode: Int, msg: String) {
                // 获取失败时不做处理
            }

            override fun onSuccess(dfp: String, flags: Long, msg: String) {
                AppUtils.log("MtguardHelper", "getDeviceFingerprintID deviceId : $dfp");
                AppInfo.getInstance().setDeviceId(dfp);
            }
        }
    }
}
