/*
 * Singleton entry point for card scanning. start validates a RecognizeConfig, stores a clone of it
 * along with the application context, then launches the scan page through a custom-scheme intent.
 * recognizeBitmap instead runs a DetectionEngine directly on a bitmap. Results and errors reach
 * callers only through the ScanCallback2 objects in callbacks, so register must come before start
 * or recognizeBitmap for failures to be seen. The scan page later reads the stored config through
 * getRecognizeConfig.
 */
package com.meituan.android.edfu.cardscanner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.meituan.android.edfu.cardscanner.config.RecognizeConfig;
import com.meituan.android.edfu.cardscanner.constants.ResultCodes;
import com.meituan.android.edfu.cardscanner.detector.DetectProcessorImpl;
import com.meituan.android.edfu.cardscanner.detector.DetectionEngine;
import com.meituan.android.edfu.cardscanner.maskview.MaskViewProvider;
import com.meituan.android.edfu.cardscanner.model.CardScannerModelManager;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;
import com.meituan.android.edfu.cardscanner.tools.CardScannerMonitor;
import com.meituan.android.edfu.cardscanner.utils.LogUtils2;
import com.sankuai.meituan.keepalive.product.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 卡片扫描入口
 */
public class CardScanner {

    private static final String TAG = "c";
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile CardScanner instance;
    /**
     * Synchronized list; the notify methods iterate over a copy, so a callback may register or
     * unregister while being notified.
     */
    private List<ScanCallback2> callbacks = Collections.synchronizedList(new ArrayList<>());
    private Context context;
    //recognizeConfig传入识别的配置
    private RecognizeConfig recognizeConfig;
    private MaskViewProvider maskView;

    public static CardScanner getInstance() {
        if (instance == null) {
            synchronized (CardScanner.class) {
                if (instance == null) {
                    instance = new CardScanner();
                }
            }
        }
        return instance;
    }

    /**
     * start，打开扫描页
     *
     * @param activity
     * @param recognizeConfig
     */
    public void start(@NonNull Activity activity, @NonNull RecognizeConfig recognizeConfig) {
        // Failures are delivered to registered callbacks rather than thrown, and nothing is stored
        // when a check fails.
        if (!validateConfig(recognizeConfig)) {
            notifyError(ResultCodes.ERR_INPUT_CONFIG, ResultCodes.getMessage(ResultCodes.ERR_INPUT_CONFIG));
            return;
        }
        if (!isActivityValid(activity)) {
            notifyError(ResultCodes.ERR_INVALID_INPUT_PAGE, ResultCodes.getMessage(ResultCodes.ERR_INVALID_INPUT_PAGE));
            return;
        }

        // The stored config is the result of clone(), not the caller's object, and it is what
        // BaseScanActivity later reads.
        this.recognizeConfig = (RecognizeConfig) recognizeConfig.clone();
        this.context = activity.getApplicationContext();
        // The static holder and the monitor both get the application context rather than the
        // activity, so they do not keep the activity alive.
        ScanContextHolder.appContext = this.context;
        CardScannerMonitor.getInstance().setContext(activity.getApplicationContext());
        CardScannerMonitor.getInstance().setSampleRate(this.recognizeConfig.getCardType());
        Uri.Builder pageUrlbuilder = null;
        try {
            pageUrlbuilder = new Uri.Builder();
            pageUrlbuilder.scheme("meituancardscanner");
            pageUrlbuilder.authority("www.meituan.com");
            pageUrlbuilder.appendEncodedPath("commonscanner");
            pageUrlbuilder.appendQueryParameter("key_card_type", String.valueOf(recognizeConfig.getBusinessId()));
            pageUrlbuilder.appendQueryParameter("key_business_id", recognizeConfig.getTag());
            Intent intent = new Intent();
            intent.setData(pageUrlbuilder.build());
            intent.setPackage(activity.getPackageName());
            activity.startActivity(intent);
        } catch (Exception e) {
            // Any failure, such as no activity resolving the intent, becomes ERR_START_PAGE.
            notifyError(ResultCodes.ERR_START_PAGE, ResultCodes.getMessage(ResultCodes.ERR_START_PAGE));
        }
    }

    public void register(@NonNull ScanCallback2 callback) {
        // Null and already registered callbacks are not added; the second case is logged.
        if (callback != null && callbacks != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        } else {
            if (callbacks != null) {
                LogUtils2.logWarning(TAG, "callback is contained: " + callbacks.contains(callback));
            }
        }
    }

    public void unregister(@NonNull ScanCallback2 callback) {
        if (callback != null && callbacks.contains(callback)) {
            callbacks.remove(callback);
        }
    }

    public void notifyResult(RecognizeResult recognizeResult) {
        if (!CollectionUtils.isEmpty(callbacks)) {
            Iterator<ScanCallback2> iterator = new ArrayList<>(callbacks).iterator();
            LogUtils2.logInfo(TAG, "mCallbackList size: " + callbacks.size());
            while (iterator.hasNext()) {
                CardScanner.ScanCallback2 callback = iterator.next();
                // The result's own code is passed as the first argument alongside the full result.
                callback.onProcessResult(recognizeResult.code, recognizeResult);
            }
        }
    }

    public void notifyError(int errorCode, String errorMessage) {
        if (!CollectionUtils.isEmpty(callbacks)) {
            Iterator<ScanCallback2> iterator = new ArrayList<>(callbacks).iterator();
            while (iterator.hasNext()) {
                CardScanner.ScanCallback2 callback = iterator.next();
                callback.onError(errorCode, errorMessage);
            }
        }
    }

    public void clearCallbacks() {
        if (callbacks != null) {
            this.callbacks.clear();
        }
    }

    /**
     * Same effect as clearCallbacks: only the callback list is emptied, while config, context and
     * mask provider are kept.
     */
    public void release() {
        if (callbacks != null) {
            this.callbacks.clear();
        }
    }

    public RecognizeConfig getRecognizeConfig() {
        return recognizeConfig;
    }

    /**
     * Applies only the business id and tag checks of validateConfig, stores a clone of the config
     * and requests the model for that business id. Returns true as soon as the load is requested,
     * not when it finishes; the load outcome goes to onModelResult, which does nothing with it.
     */
    public boolean prepare(RecognizeConfig recognizeConfig) {
        if (recognizeConfig == null) {
            LogUtils2.logWarning(TAG, "recognizeConfig == null");
            return false;
        }

        if (recognizeConfig.getBusinessId() < 0) {
            LogUtils2.logWarning(TAG, "input card with wrong type");
            return false;
        }
        if (recognizeConfig.getTag().isEmpty()) {
            LogUtils2.logWarning(TAG, "input business id empty");
            return false;
        }
        int cardType = recognizeConfig.getBusinessId();
        this.recognizeConfig = (RecognizeConfig) recognizeConfig.clone();
        CardScannerModelManager.getInstance().loadModel(cardType, (state, message, path) -> {
            onModelResult(state, message, path);
        });
        return true;
    }

    private static void onModelResult(boolean result, String message, String path) {
    }

    /**
     * Checks run in order, and the first one that fails logs a warning and returns false.
     */
    private boolean validateConfig(RecognizeConfig config) {
        if (config == null) {
            LogUtils2.logWarning(TAG, "recognizeConfig == null");
            return false;
        }

        if (config.getBusinessId() < 0) {
            LogUtils2.logWarning(TAG, "input card with wrong type");
            return false;
        }
        if (config.getTag().isEmpty()) {
            LogUtils2.logWarning(TAG, "input business id empty");
            return false;
        }

        // Retry count must lie in 0 to 2, and interval time must not be negative.
        if (config.getRetryCount() > 2 || config.getRetryCount() < 0) {
            LogUtils2.logWarning(TAG, "input card mode error");
            return false;
        }
        if (config.getIntervalTime() < 0 || config.getRetryCount() > 3) {
            LogUtils2.logWarning(TAG, "input card capacity error");
            return false;
        }
        // Business ids 6 and 7 reject retry count 0, while 8 and 3 below accept only retry count
        // 1.
        boolean isIdCardType = config.getBusinessId() == 6 || config.getBusinessId() == 7;
        boolean isTakePhotoMode = config.getRetryCount() == 0;
        if (isIdCardType && isTakePhotoMode) {
            LogUtils2.logWarning(TAG, "scan mode can not support id card hold type");
            return false;
        }
        // For example, business id 8 with retry count 2 passes the range check above but is
        // rejected here.
        if (config.getBusinessId() == 8 && config.getRetryCount() != 1) {
            LogUtils2.logWarning(TAG, "only take photo mode support recognize plate");
            return false;
        }
        if (config.getBusinessId() == 3 && config.getRetryCount() != 1) {
            LogUtils2.logWarning(TAG, "only take photo mode support recognize bill");
            return false;
        }
        return true;
    }

    /***
     * 检查 activity 的有效性
     */
    private boolean isActivityValid(Activity activity) {
        return activity != null;
    }

    /**
     * 对Bitmap直接识别
     *
     * @param recognizeConfig
     * @param bitmap
     */
    public void recognizeBitmap(@NonNull Context context, @NonNull final RecognizeConfig recognizeConfig, @NonNull Bitmap bitmap) {
        // A recycled bitmap is rejected before any stored state is changed.
        if (bitmap.isRecycled()) {
            notifyError(ResultCodes.ERR_SDK_INTERNAL, ResultCodes.getMessage(ResultCodes.ERR_SDK_INTERNAL));
            return;
        }
        // Overwrites the config and context stored by any earlier start call.
        this.recognizeConfig = (RecognizeConfig) recognizeConfig.clone();
        this.context = context.getApplicationContext();
        ScanContextHolder.appContext = this.context;
        CardScannerMonitor.getInstance().setContext(context.getApplicationContext());
        CardScannerMonitor.getInstance().setSampleRate(this.recognizeConfig.getCardType());
        // A fresh engine is made per call; onDetected destroys it after notifying callbacks, so it
        // is never reused.
        final DetectionEngine detectProcessor = new DetectProcessorImpl(this.recognizeConfig.getBusinessId(), null);
        detectProcessor.recognize(bitmap, (RecognizeResult result) -> {
            onDetected(detectProcessor, result);
        });
    }

    private void onDetected(final DetectionEngine detectProcessor, RecognizeResult result) {
        notifyResult(result);
        detectProcessor.destroy();
    }


    /**
     * Only stored here, for other code to read through getMaskView.
     */
    public void setMaskViewProvider(MaskViewProvider maskView) {
        this.maskView = maskView;
    }

    public MaskViewProvider getMaskView() {
        return maskView;

    }

    /**
     * Implemented by callers and passed to register; every registered callback receives each
     * result and error.
     */
    public interface ScanCallback2 {

        /**
         * onResult() Card scanning result callback
         *
         * @param result Result code
         * @param cards  Returned result of scanned cards
         */
        void onProcessResult(int result, RecognizeResult cards);

        void onError(int errorCode, String errorString);
    }
}
