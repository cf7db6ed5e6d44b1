/*
 * Exposes card recognition as the MSI API method scanCard. startScan stores the caller's callback
 * in a shared volatile field, builds RecognizeParams from the config, registers a listener with
 * the CardScannerManager singleton and starts recognition on the callback's activity. The listener
 * turns a successful result into an MsiRecognizeResponse on an executor thread, writing the image
 * to a file and returning its path. Every success and error path inside the listener ends by
 * removing the listener, so each scan registers it anew. There is one callback field, so results
 * go to the callback of the most recent startScan call.
 */
package com.meituan.android.edfu.cardscanner.msi;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.edfu.cardscanner.ScanContextHolder;
import com.meituan.android.edfu.cardscanner.CardScannerManager;
import com.meituan.android.edfu.cardscanner.config.RecognizeParams;
import com.meituan.android.edfu.cardscanner.constants.ResultCodes;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;
import com.meituan.android.edfu.cardscanner.utils.BitmapUtils;
import com.meituan.android.edfu.cardscanner.utils.LogUtils2;
import com.meituan.android.edfu.cardscanner.utils.MsiPathUtils;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiCustomApi;
import com.meituan.msi.bean.MsiCallback;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.common.utils.q;

import java.io.File;
import java.io.FileInputStream;

import org.json.JSONObject;

public class CardScannerMsi implements IMsiCustomApi {

    private static final String TAG = "CardScannerMsi";
    /**
     * Written on the calling thread in startScan and read on the executor thread in handleResult;
     * volatile makes the latest write visible there.
     */
    volatile MsiCallback msiCallback;

    private final CardScannerManager.RecognizeListener recognizeListener = new CardScannerManager.RecognizeListener() {
        @Override
        public void onResult(int recType, RecognizeResult result) {
            // Any non-zero recType counts as failure and is passed on as the error number; for
            // example, recType 3 gives onFail(3, ...).
            if (recType != 0) {
                reportError(recType, "识别失败", msiCallback);
                return;
            }
            if (result == null) {
                reportError(ResultCodes.ERR_SDK_INTERNAL, "识别为空", msiCallback);
                return;
            }
            // The JSON conversion and file write run on an executor obtained from Jarvis rather
            // than on the thread that delivered onResult.
            Jarvis.obtainExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    handleResult(result);
                }
            });

        }

        void handleResult(RecognizeResult result) {
            try {
                Gson gson = new Gson();
                MsiRecognizeResponse response = new MsiRecognizeResponse();
                // Gson serializes recResult to a JSON string, which is reparsed into a JSONObject
                // so that keys can be removed. The keys image, results, code and message are
                // dropped; the image goes out as a file path, and code and message travel as errno
                // and errMsg.
                response.scanResult = new JSONObject(gson.toJson(result.recResult));
                response.scanResult.remove("image");
                response.scanResult.remove("results");
                response.scanResult.remove("code");
                response.scanResult.remove("message");
                response.errno = result.code;
                response.errMsg = result.message;

                // Every scan writes to the same ocr.jpeg under the cardscanner storage directory
                // and deletes any earlier file first, so a path returned earlier then points at
                // the newest image.
                File file = new File(CIPStorageCenter
                        .requestFilePath(ScanContextHolder.appContext,
                                "cardscanner", ""),
                        "ocr.jpeg");

                if (file.exists()) {
                    file.delete();
                }

                File folder = file.getParentFile();
                // A directory that cannot be created fails the scan with ERR_SDK_INTERNAL before
                // any save is tried.
                if (!folder.exists()) {
                    if (!folder.mkdirs()) {
                        LogUtils2.logError(TAG, "mkdirs failed:" + folder.getAbsolutePath());
                        reportError(ResultCodes.ERR_SDK_INTERNAL, "mkdirs failed", msiCallback);
                        return;
                    }
                }

                try {
                    BitmapUtils.saveToFile(result.image, file.getAbsolutePath());
                    response.imagePath = file.getPath();

                    // The listener is removed even when no callback is stored.
                    if (msiCallback != null) {
                        msiCallback.onSuccess(response);
                    }
                    unregisterListener();
                } catch (Throwable throwable) {
                    LogUtils2.logError(TAG, "failed to save image:" + file.getAbsolutePath() + " " + throwable);
                    reportError(ResultCodes.ERR_SDK_INTERNAL, "save image error", msiCallback);
                }

            } catch (Throwable throwable) {
                reportError(ResultCodes.ERR_SDK_INTERNAL, throwable.getMessage(), msiCallback);
            }
        }

        @Override
        public void onError(int errno, String errMsg) {
            reportError(errno, errMsg, msiCallback);
        }

    };

    @MsiApiMethod(name = "scanCard", response = MsiRecognizeResponse.class, request = MsiRecognizeConfig.class, scope = "default")
    public void startScan(MsiRecognizeConfig config, MsiCallback callback) {
        // Any throwable from building the request, registering the listener or starting
        // recognition is held and reported once, after the try block.
        Throwable throwable = null;
        this.msiCallback = callback;
        try {
            RecognizeParams request = buildRequest(config);

            // buildRequest returns null only for a null config.
            if (request == null) {
                reportError(ResultCodes.ERR_INPUT_CONFIG, "无效参数", callback);
                return;
            }

            registerListener();

            CardScannerManager.getInstance().startRecognize(callback.getActivity(), request);

        } catch (Throwable t) {
            throwable = t;
        }

        // When callback is null, msiCallback is null too, so the throwable is dropped without a
        // report.
        if (msiCallback != null && throwable != null) {
            reportError(ResultCodes.ERR_SDK_INTERNAL, throwable.getMessage(), msiCallback);
        }
    }

    /**
     * Every error report, whether from startScan or the listener, goes through here and removes
     * the listener afterwards; a null callback only skips onFail.
     */
    final void reportError(int errorNo, String errorMsg, MsiCallback callback) {

        if (callback != null) {
            callback.onFail(errorNo, errorMsg, null);
        }

        unregisterListener();
    }

    private void registerListener() {
        if (recognizeListener != null) {
            CardScannerManager.getInstance().addListener(recognizeListener);
        }
    }

    final void unregisterListener() {
        if (recognizeListener != null) {
            CardScannerManager.getInstance().removeListener(recognizeListener);
        }
    }

    private Bitmap loadScaledBitmap(@NonNull MsiCallback callback, @NonNull MsiRecognizeConfig config) {
        try {
            String imgPath = MsiPathUtils.getLocalPath(callback, config.imgPath, config._mt.sceneToken);
            if (q.a(imgPath)) {
                return BitmapUtils.decodeStream(new FileInputStream(imgPath), config.maxAlbumBitmapPixels);
            }
        } catch (Exception e) {
            LogUtils2.logError(TAG, " scaleBitmap error");
        }

        return null;
    }

    private RecognizeParams buildRequest(@NonNull MsiRecognizeConfig config) {

        if (config != null) {

            // Fields are copied one to one, except release mode, which is the inverse of
            // config.debug.
            return new RecognizeParams.Builder()
                    .setAppId(config.appId)
                    .setBusinessId(config.businessId)
                    .setType(config.type)
                    .setReleaseMode(!config.debug)
                    .setDetectMode(config.detectMode)
                    .setTag(config.tag)
                    .setCapacity(config.capacity)
                    .setEnableScanDowngrade(config.enableScanDowngrade)
                    .setFlashMode(config.flashMode)
                    .setJpegQuality(config.jpegQuality)
                    .setMaxAlbumBitmapPixels(config.maxAlbumBitmapPixels)
                    .setReserved(config.reserved)
                    .setMaxScanTime(config.maxScanTime)
                    .setStableCheckDuration(config.stableCheckDuration)
                    .setTarget(config.target)
                    .setUseClippedImg(config.useClippedImg)
                    .build();
        } else {
            return null;
        }
    }
}
