package com.meituan.android.grocery.gms.account.devicebind;

import android.app.Activity;

import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.network.NetworkRetrofitFactory;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Uploads the EPassport (merchant) device info after a login. The callback hears, on the main thread, true only
 * when the server answers code 0; any other code or a request error gives false.
 */
public class DeviceBindHelper {
    private static final String TAG = "DeviceBindHelper";

    public static void updateDevice(Activity activity, DeviceBindCallback callback) {
        NetworkRetrofitFactory.createDefault().create(IUpdateDeviceService.class)
                .updateEpassportDevice()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> callback.updateDeviceCallback(response.code == 0), throwable -> {
                    AppLogger.error(TAG, "updateEpassportDevice error", throwable);
                    callback.updateDeviceCallback(false);
                });
    }

    public interface DeviceBindCallback {
        void updateDeviceCallback(boolean success);
    }
}
