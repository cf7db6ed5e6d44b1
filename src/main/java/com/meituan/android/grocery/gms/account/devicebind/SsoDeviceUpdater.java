/*
 * Uploads SSO device info with a POST through a Retrofit service and reports the outcome as a
 * boolean to an optional callback. updateSsoDevice builds the service from a lazily created shared
 * Retrofit and subscribes to the request. The response or the error goes to a handler that calls
 * the callback when it is non-null and logs the result.
 */
package com.meituan.android.grocery.gms.account.devicebind;

import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.netservice.BaseResponse;
import com.meituan.grocery.logistics.network.NetworkRetrofitFactory;
import com.sankuai.meituan.retrofit2.Retrofit;

public class SsoDeviceUpdater {
    private static final String TAG = "a";

    public static void updateSsoDevice(DeviceUpdateCallback callback) {
        RetrofitHolder.getInstance().createService(IUpdateDeviceService.class)
                .updateSSODevice()
                .subscribe(
                        baseResponse -> handleUpdateResponse(callback, baseResponse),
                        throwable -> handleUpdateError(callback, throwable)
                );
    }

    /**
     * Only a response code of 0 counts as success; for example, code 401 calls back false and logs
     * "updateSSODevice failed :401".
     */
    private static void handleUpdateResponse(DeviceUpdateCallback callback, BaseResponse baseResponse) {
        if (baseResponse.code == 0) {
            if (callback != null) {
                callback.updateDeviceCallback(true);
            }
            AppLogger.info(TAG, "updateSSODevice success");
        } else {
            if (callback != null) {
                callback.updateDeviceCallback(false);
            }
            AppLogger.error(TAG, "updateSSODevice failed :" + baseResponse.code);
        }
    }

    /**
     * A failed request also reports false, so the callback hears false whether the server refused
     * the upload or the call itself errored.
     */
    private static void handleUpdateError(DeviceUpdateCallback callback, Throwable throwable) {
        if (callback != null) {
            callback.updateDeviceCallback(false);
        }
        AppLogger.error(TAG, "updateSSODevice error", throwable);
    }

    public interface DeviceUpdateCallback {
        void updateDeviceCallback(boolean success);
    }

    /**
     * Creates the default Retrofit on first use and reuses it for every later upload.
     */
    private static class RetrofitHolder {
        private static RetrofitHolder instance;
        private Retrofit retrofit;

        private RetrofitHolder() {
            retrofit = NetworkRetrofitFactory.createDefault();
        }

        public static RetrofitHolder getInstance() {
            if (instance == null) {
                instance = new RetrofitHolder();
            }
            return instance;
        }

        public <T> T createService(Class<T> clazz) {
            return retrofit != null ? retrofit.create(clazz) : null;
        }
    }
}
