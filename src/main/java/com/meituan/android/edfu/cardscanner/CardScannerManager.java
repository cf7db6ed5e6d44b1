package com.meituan.android.edfu.cardscanner;

import android.app.Activity;

import com.meituan.android.edfu.cardscanner.config.RecognizeConfig;
import com.meituan.android.edfu.cardscanner.config.RecognizeParams;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The MSI side's facade of the card scanner: turns a RecognizeParams into a RecognizeConfig, starts
 * the scan page through CardScanner and hands CardScanner's results and errors to its listeners and to the
 * app's callback.
 */
public class CardScannerManager {
    private static final CardScannerManager INSTANCE = new CardScannerManager();
    private final List<RecognizeListener> listeners = new CopyOnWriteArrayList<>();
    private volatile RecognizeListener callback;

    public interface RecognizeListener {
        void onResult(int recType, RecognizeResult result);

        void onError(int errno, String errMsg);
    }

    private final CardScanner.ScanCallback2 bridge = new CardScanner.ScanCallback2() {
        @Override
        public void onProcessResult(int result, RecognizeResult cards) {
            for (RecognizeListener listener : listeners) {
                listener.onResult(result, cards);
            }
            if (callback != null) {
                callback.onResult(result, cards);
            }
        }

        @Override
        public void onError(int errorCode, String errorString) {
            for (RecognizeListener listener : listeners) {
                listener.onError(errorCode, errorString);
            }
            if (callback != null) {
                callback.onError(errorCode, errorString);
            }
        }
    };

    public static CardScannerManager getInstance() {
        return INSTANCE;
    }

    /** The host app's callback, told each result and error after the listeners; a second call replaces it. */
    public void setCallback(RecognizeListener callback) {
        this.callback = callback;
    }

    public void addListener(RecognizeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(RecognizeListener listener) {
        listeners.remove(listener);
    }

    public void startRecognize(Activity activity, RecognizeParams params) {
        RecognizeConfig.Builder builder = new RecognizeConfig.Builder()
                .setAppId(params.appId)
                .setType(params.type)
                .setBusinessId(params.businessId)
                .setMode(params.detectMode)
                .setCapability(params.capacity)
                .setDebug(!params.releaseMode)
                .setFlashMode(params.flashMode)
                .setReserved(params.reserved)
                .setExtra(params.tag)
                .setTarget(params.target);
        if (params.maxScanTime > 0) {
            builder.setOverTime(params.maxScanTime);
        }
        CardScanner.getInstance().register(bridge);
        CardScanner.getInstance().start(activity, builder.build());
    }
}
