/*
 * Requests the gray bundle config from the server and forwards it to a consumer.
 * fetchBundleConfigWithCallback checks the controller configuration, a dimension id for its
 * dimType and network availability. It then posts a GrayConfigRequest through
 * IGrayBundleConfigService and subscribes, routing the response to handleResponse and errors to
 * handleError. A good response goes to the consumer set by setConsumer, which the looper wires to
 * GrayBundleConfigCache's writer, and each path reports its outcome to the optional FetchCallback.
 */
package com.meituan.grocery.logistics.mrn_gray.looper;

import android.app.Application;
import android.text.TextUtils;

import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.base.utils.NetworkUtils;
import com.meituan.grocery.logistics.mrn_gray.GrayBundleConfigController;
import com.meituan.grocery.logistics.mrn_gray.GrayBundleConfiguration;
import com.meituan.grocery.logistics.mrn_gray.data.base.BundleConfigConsumer;
import com.meituan.grocery.logistics.mrn_gray.data.bean.BundleGrayConfig;
import com.meituan.grocery.logistics.mrn_gray.utils.RemoteServices;
import com.meituan.grocery.logistics.netservice.BaseResponse;

class GrayBundleConfigFetcher {

    private static final String TAG = "GrayBundleConfigFetcher";

    /**
     * May be null; a successful fetch is then reported only to the callback.
     */
    private BundleConfigConsumer consumer;

    public void setConsumer(BundleConfigConsumer consumer) {
        this.consumer = consumer;
    }

    /**
     * Variant without a callback, used by the looper; the outcome is only logged.
     */
    protected boolean fetchBundleConfig() {
        return fetchBundleConfigWithCallback(null);
    }

    /**
     * Returns true only when the request was issued, not when it succeeded. Each early false is
     * also reported to the callback, so callers get that result both ways.
     */
    protected boolean fetchBundleConfigWithCallback(FetchCallback callback) {
        Application app = AppContext.getApplication();
        GrayBundleConfiguration configuration = GrayBundleConfigController.getInstance().getConfiguration();
        if (configuration == null){
            AppLogger.info(TAG, "fetchGridGrayBundleConfig configuration null.");
            if (callback != null) {
                callback.onResult(false);
            }
            return false;
        }
        // An empty dimension id leaves the gray condition unfilled, so nothing is sent.
        String dimId = RemoteServices.getDimId(configuration.dimType);
        if (TextUtils.isEmpty(dimId)){
            AppLogger.info(TAG, "fetch dimId failed.");
            if (callback != null) {
                callback.onResult(false);
            }
            return false;
        }
        AppLogger.info(TAG, "fetchGridGrayBundleConfig dimId: " + dimId);
        if (!NetworkUtils.isNetworkAvailable(app)) {
            AppLogger.info(TAG, "fetchGridGrayBundleConfig network disable.");
            if (callback != null) {
                callback.onResult(false);
            }
            return false;
        }
        GrayConfigRequest request = new GrayConfigRequest();
        request.appName = configuration.appName;
        request.grayCondition = new GrayConfigRequest.GrayCondition();
        request.grayCondition.dimType = configuration.dimType;
        request.grayCondition.dimId = dimId;
        IGrayBundleConfigService gridGrayBundleService = RemoteServices.getRetrofit().create(IGrayBundleConfigService.class);
        // The request is sent on subscribe; a result goes to handleResponse and an error to
        // handleError.
        gridGrayBundleService.getAppBundleMapConfig(request)
                .subscribe(result -> handleResponse(callback, result),
                        e -> handleError(callback, e));
        return true;
    }

    private void handleResponse(FetchCallback callback, BaseResponse<BundleGrayConfig> response) {
        if (response == null) {
            AppLogger.info(TAG, "fetch GrayBundleConfig result null.");
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        // Only code 0 with non-null data counts as success, and the consumer is fed before the
        // callback is told true. For example, code 0 with null data reports false without calling
        // the consumer.
        if (response.code == 0) {
            if (response.data != null) {
                if(consumer != null) {
                    consumer.onConfigFetched(response.data);
                }
                if (callback != null) {
                    callback.onResult(true);
                }
            } else {
                AppLogger.info(TAG, "fetch GrayBundleConfig result.data null. ");
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        } else {
            AppLogger.info(TAG, "fetch GrayBundleConfig failed, code: " + response.code + ", msg: " + response.msg);
            if (callback != null) {
                callback.onResult(false);
            }
        }
    }

    /**
     * Any error from the Observable ends here and reports false; the consumer is not called.
     */
    private static void handleError(FetchCallback callback, Throwable e) {
        AppLogger.info(TAG, "fetch GrayBundleConfig error: " + e.getMessage());
        if (callback != null) {
            callback.onResult(false);
        }
    }

    /**
     * Receives true only for a code-0 response carrying data; every other outcome gives false.
     */
    public interface FetchCallback {
        void onResult(boolean success);
    }
}
