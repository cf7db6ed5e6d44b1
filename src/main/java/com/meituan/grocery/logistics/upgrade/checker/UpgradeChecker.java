/*
 * Runs a version check through the upgrade library and turns the outcomes into one of four result
 * codes plus a message for a ResultCallback. When the device is offline, it reports failure and
 * arms a network listener. Once a network appears, that listener reruns a non-manual check with no
 * callback. When a newer version should be offered, it shows the library's upgrade dialog and
 * reports the user's choice through a dialog listener. Every callback invocation is posted to the
 * main thread with a 200 ms delay, so callers never get a result synchronously.
 */
package com.meituan.grocery.logistics.upgrade.checker;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.meituan.android.upgrade.UpgradeCallback;
import com.meituan.android.upgrade.UpgradeException;
import com.meituan.android.upgrade.UpgradeManager;
import com.meituan.android.upgrade.ui.UpgradeDialogListener;
import com.meituan.android.upgrade.ui.UpgradeDialogType;
import com.meituan.android.uptodate.model.VersionInfo;
import com.meituan.grocery.logistics.base.config.AppBuildConfig;
import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.base.utils.NetworkUtils;

public class UpgradeChecker {

    private static final String TAG = "UpgradeChecker";

    /**
     * Result codes for ResultCallback.onFinished; CheckUpdateModule treats 1 as its success value.
     */
    public static final int RESULT_UP_TO_DATE = 1;

    public static final int RESULT_CANCELED = 2;

    public static final int RESULT_FAILED = 3;

    public static final int RESULT_DOWNLOADING = 4;


    /**
     * Receives one result code and a readable message; the offline message is "no network", and
     * the others are built from the version name or the dialog type.
     */
    public interface ResultCallback {
        void onFinished(int result, String errorMsg);
    }

    /**
     * isManual is passed through to the library's check and dialog decisions. On the online path,
     * doCheck replaces a null resultCallback with a no-op.
     */
    public static void checkUpgrade(boolean isManual, ResultCallback resultCallback) {
        AppLogger.info("UpgradeChecker", "check upgrade");
        Application application = AppContext.getApplication();
        boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(application);
        if (!isNetworkAvailable) {
            AppLogger.info(TAG, "no network, start listen network status");
            // The listener is registered before the failure is reported, so a recheck is armed
            // even though this call already ends with RESULT_FAILED.
            registerNetworkCallback();
            postToMain(() -> onNoNetwork(resultCallback));
        } else {
            doCheck(isManual, resultCallback);
        }
    }

    private static void onNoNetwork(ResultCallback resultCallback) {
        resultCallback.onFinished(RESULT_FAILED, "no network");
    }

    /**
     * Wraps the callback first so the UpgradeCallback and dialog listener below can call it
     * without null checks.
     */
    private static void doCheck(boolean isManual, ResultCallback resultCallback) {
        ResultCallback callback = wrapCallback(resultCallback);
        UpgradeManager.getInstance().checkVersion(isManual, false, new UpgradeCallback() {
            @Override
            public void onNoUpgrade(VersionInfo versionInfo) {
                postToMain(() -> onUpToDate(callback, versionInfo));
            }

            @Override
            public void onSuccess(VersionInfo versionInfo, boolean fromCache) {
                // Reports up to date when the server marks no update or the installed code already
                // reaches the server's. For example, local 121 vs server 121 stops here, while
                // local 120 vs server 121 continues.
                if (!versionInfo.isUpdated || AppBuildConfig.getVersionCode() >= versionInfo.currentVersion) {
                    postToMain(() -> onUpToDate(callback, versionInfo));
                    return;
                }
                // When the library declines to show the dialog for this check, the result is
                // reported as up to date for this time rather than as a failure.
                if (!UpgradeManager.getInstance().shouldShowUpgradeDialog(versionInfo, isManual)) {
                    postToMain(() -> onUpToDateThisTime(callback, versionInfo));
                    return;
                }
                // Registered before showUpgradeDialog so it is attached when the dialog appears.
                // Only a cancel click removes it.
                UpgradeManager.getInstance().addDialogListener(new UpgradeDialogListener() {

                    @Override
                    public void onShow(UpgradeDialogType upgradeDialogType, VersionInfo versionInfo) {
                        AppLogger.info(TAG, "check upgrade onShow " + upgradeDialogType);
                    }

                    @Override
                    public void onDismiss(UpgradeDialogType upgradeDialogType, VersionInfo versionInfo) {
                        AppLogger.info(TAG, "check upgrade onDismiss " + upgradeDialogType);
                    }

                    @Override
                    public void onOkClicked(UpgradeDialogType upgradeDialogType, VersionInfo versionInfo) {
                        // Only an OK on the downloading dialog produces a result. An OK on any
                        // other dialog type is just logged, and the caller gets no callback from
                        // it.
                        if (upgradeDialogType == UpgradeDialogType.DOWNLOADING) {
                            postToMain(() -> onDownloading(callback, versionInfo));
                        }
                        AppLogger.info(TAG, "check upgrade onOKClicked " + upgradeDialogType);
                    }

                    @Override
                    public void onCancelClicked(UpgradeDialogType upgradeDialogType, VersionInfo versionInfo) {
                        AppLogger.info(TAG, "check upgrade onCancelClicked " + upgradeDialogType);
                        // Removes itself before reporting so this listener no longer receives
                        // events from later dialogs.
                        UpgradeManager.getInstance().removeDialogListener(this);
                        postToMain(() -> onCanceled(callback, upgradeDialogType));
                    }
                });
                UpgradeManager.getInstance().showUpgradeDialog(versionInfo, isManual);
            }

            @Override
            public void onFail(UpgradeException e) {
                AppLogger.error(TAG, "check onFail", e);
                postToMain(() -> onCheckFailed(callback));
            }

            private void onUpToDate(ResultCallback callback, VersionInfo versionInfo) {
                callback.onFinished(RESULT_UP_TO_DATE, versionInfo.versionname + " need not to upgrade");
            }

            private void onDownloading(ResultCallback callback, VersionInfo versionInfo) {
                callback.onFinished(RESULT_DOWNLOADING, versionInfo.versionname + " downloading in background");
            }

            private void onUpToDateThisTime(ResultCallback callback, VersionInfo versionInfo) {
                callback.onFinished(RESULT_UP_TO_DATE, versionInfo.versionname + " need not to upgrade this time");
            }

            private void onCheckFailed(ResultCallback callback) {
                callback.onFinished(RESULT_FAILED, "check upgrade failed");
            }

            private void onCanceled(ResultCallback callback, UpgradeDialogType upgradeDialogType) {
                callback.onFinished(RESULT_CANCELED, "canceled upgrade when " + upgradeDialogType);
            }
        });
    }

    /**
     * Uses a Handler on the application's main looper; the 200 ms delay applies to every result,
     * including the offline failure.
     */
    private static void postToMain(@NonNull Runnable runnable) {
        // post to UI thread
        int delayed = 200;
        new Handler(AppContext.getApplication().getMainLooper()).postDelayed(runnable, delayed);
    }

    private static void ignoreResult(int code, String msg) {
    }

    /**
     * Returns the given callback, or ignoreResult when it is null, as on the network-triggered
     * recheck.
     */
    private static ResultCallback wrapCallback(ResultCallback resultCallback) {
        ResultCallback callback = UpgradeChecker::ignoreResult;
        return resultCallback != null ? resultCallback : callback;
    }

    /**
     * Shared static listener. onAvailable unregisters it first, so each registration triggers one
     * recheck, then starts a non-manual check whose result is discarded.
     */
    private static ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            unregisterNetworkCallback();
            AppLogger.info(TAG, "network is available, recheck upgrade now");
            doCheck(false, null);
        }
    };


    /**
     * Prevents registering the same callback twice; it is only touched inside the two synchronized
     * methods, which lock on the class.
     */
    private static boolean networkCallbackRegistered;

    private static synchronized void registerNetworkCallback() {
        // Built with no extra options, so the builder's default capabilities decide which networks
        // trigger onAvailable.
        NetworkRequest networkRequest = new NetworkRequest.Builder().build();
        ConnectivityManager connectivityManager = (ConnectivityManager) AppContext.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null ConnectivityManager leaves the flag false, so a later offline check tries to
        // register again.
        if (connectivityManager != null && !networkCallbackRegistered) {
            connectivityManager.registerNetworkCallback(networkRequest, networkCallback);
            networkCallbackRegistered = true;
        }
    }

    private static synchronized void unregisterNetworkCallback() {
        ConnectivityManager connectivityManager = (ConnectivityManager) AppContext.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Unregisters only while registered, so repeated onAvailable calls or a call without a
        // prior registration do nothing.
        if (connectivityManager != null && networkCallbackRegistered) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
            networkCallbackRegistered = false;
        }
    }

}
