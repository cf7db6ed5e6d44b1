/*
 * Runnable that fetches a named model file through the DDLoader for the fixed business name and
 * reports the result to its listener. run only starts the request; the outcome arrives later in
 * the DDLoadCallback, which gives the listener the resource's local path on success or an empty
 * path on failure and reports the elapsed time under a success or a failure metric.
 */
package com.meituan.android.edfu.cardscanner.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.android.edfu.cardscanner.CardScanner;
import com.meituan.android.edfu.cardscanner.tools.CardScannerMonitor;
import com.meituan.android.edfu.cardscanner.utils.LogUtils2;
import com.meituan.met.mercury.load.core.DDLoadCallback;
import com.meituan.met.mercury.load.core.DDLoadStrategy;
import com.meituan.met.mercury.load.core.DDLoader;
import com.meituan.met.mercury.load.core.DDLoaderFactory;
import com.meituan.met.mercury.load.core.DDResource;

public class ModelLoader implements Runnable {

    private static final String TAG = "ModelLoader";
    private final String modelName;
    private static final String BUSINESS_NAME = "edfu";
    private final ModelLoadListener listener;

    public ModelLoader(String modelName, @NonNull ModelLoadListener listener) {
        this.modelName = modelName;
        this.listener = listener;
    }

    public void downloadModel() {
        DDLoader mercuryLoader = DDLoaderFactory.getLoader(BUSINESS_NAME);
        // The test environment is switched on only when the scanner's recognize config asks for
        // it.
        if (CardScanner.getInstance().getRecognizeConfig().isTestEnv()) {
            LogUtils2.logDebug(TAG,"setTestEnv debug");
            mercuryLoader.setTestEnv(true);
        }

        // Timing starts just before the request, so the reported cost covers the whole load.
        final long startTime = System.currentTimeMillis();
        mercuryLoader.load(modelName, DDLoadStrategy.LOCAL_FIRST, new DDLoadCallback() {
            @Override
            public void onSuccess(@Nullable DDResource ddResource) {
                LogUtils2.logDebug(TAG, " download model success");
                long spentTime = System.currentTimeMillis() - startTime;
                CardScannerMonitor.getInstance().reportTiming("cardscanner_model_downloadsuccess_cost", spentTime);
                // A success with no resource is passed on as a failure with an empty path, while
                // its time is still reported under the success metric.
                if (ddResource != null) {
                    listener.onLoadModel(true, modelName, ddResource.getLocalPath());
                } else {
                    listener.onLoadModel(false, modelName, "");
                }
            }

            @Override
            public void onFail(Exception e) {
                e.printStackTrace();
                LogUtils2.logInfo(TAG, "download model failed");
                listener.onLoadModel(false, modelName, "");
                long spentTime = System.currentTimeMillis() - startTime;
                CardScannerMonitor.getInstance().reportTiming("cardscanner_model_downloadfailed_cost", spentTime);
            }
        });
    }

    @Override
    public void run() {
        downloadModel();
    }
}
