/*
 * Loads the native library and fetches the card model through the DDLoader named "edfu", tracking
 * progress in status. loadModelForType maps a card type to a model name. loadModelByName then
 * loads the library once and calls downloadModel, which asks the loader for that model with the
 * LOCAL_FIRST strategy. On success the model's local path goes to the listener if one is set;
 * otherwise it goes straight to LocalCardProcessor.initNative with the stored type. Load times go
 * to CardScannerMonitor. State lives in a lazily created singleton plus static fields shared by
 * all callers.
 */
package com.meituan.android.edfu.cardscanner.tools;

import com.meituan.android.edfu.cardscanner.CardScanner;
import com.meituan.android.edfu.cardscanner.detector.LocalCardProcessor;
import com.meituan.android.edfu.cardscanner.utils.LogUtils2;
import com.meituan.met.mercury.load.core.DDLoadStrategy;
import com.meituan.met.mercury.load.core.DDResource;
import com.meituan.met.mercury.load.core.DDLoader;
import com.meituan.met.mercury.load.core.DDLoaderFactory;
import com.meituan.met.mercury.load.core.DDLoadCallback;

public class ModelManager {

    private static String TAG = "a";
    private static final String LIB_NAME = "edfu";
    /**
     * Static and overwritten by every loadModelByName call, so loadModelWithStrategy fetches
     * whichever model was named last.
     */
    private static String modelName = "edfu_cardscanner_edfu";
    public static ModelManager instance;
    /**
     * -1 when idle or after reset, 0 while downloading, 1 after a non-null resource arrives, 2
     * after a failed load.
     */
    private int status = -1;
    private int type;
    private ModelLoadListener listener;
    /**
     * Once loadLibrary() returns true, later loads skip it until reset().
     */
    public static boolean loaded;
    private static boolean debugMode;

    public static ModelManager getInstance() {
        if (instance == null) {
            instance = new ModelManager();
        }
        return instance;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Leaves any earlier listener in place, so that listener still receives the outcome.
     */
    public void loadModelForType(int type) {
        this.type = type;
        loadModelByName(modelNameForType(type));
    }

    public void loadModelForType(int type, ModelLoadListener listener) {
        this.listener = listener;
        this.type = type;
        LogUtils2.logDebug(TAG, "type: " + type);
        loadModelByName(modelNameForType(type));
    }

    public void loadModelByName(String name) {
        try {
            modelName = name;
            // UnsatisfiedLinkError is an Error, not an Exception, so it needs its own catch below;
            // either one stops the download from starting.
            if(!loaded) {
                loaded = LocalCardProcessor.getInstance().loadLibrary();
            }
            downloadModel();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (UnsatisfiedLinkError error) {
            error.printStackTrace();
        }
    }

    public void setListener(ModelLoadListener listener) {
        this.listener = listener;
    }

    public static void setDebugMode(boolean mode) {
        debugMode = mode;
    }

    /**
     * type and the model name are kept.
     */
    public void reset() {
        loaded = false;
        listener = null;
        status = -1;
    }

    private void downloadModel() {
        status = 0;
        DDLoader loadManager = DDLoaderFactory.getLoader(LIB_NAME);
        if (CardScanner.getInstance().getRecognizeConfig().isShowHelp()) {
            LogUtils2.logDebug(TAG, "setTestEnv debug");
            loadManager.setTestEnv(true);
        }

        final long startTime = System.currentTimeMillis();

        loadManager.load(modelName, DDLoadStrategy.LOCAL_FIRST, new DDLoadCallback() {
            @Override
            public void onSuccess(final DDResource ddResource) {
                //通过DDResource获取存储在本地的模型文件路径
                LogUtils2.logDebug(TAG, " download resource success");
                // Success timing is skipped in debug mode, while failure timing below is always
                // reported.
                if (!debugMode) {
                    long spendTime = System.currentTimeMillis() - startTime;
                    CardScannerMonitor.getInstance().reportTiming(CardScannerMonitor.CARDSCANNER_MODEL_DOWNLOADSUCCESS_COST, spendTime);
                }
                // A null resource leaves status at 0 and notifies nobody.
                if (ddResource != null) {
                    status = 1;
                    if (listener != null) {
                        listener.onModelLoaded(ddResource.getLocalPath());
                    } else {
                        LocalCardProcessor.getInstance().initNative(ddResource.getLocalPath(), type);
                    }
                }
            }

            @Override
            public void onFail(Exception e) {
                LogUtils2.logWarning(TAG, " download resource failed " + e.getMessage());
                long spendTime = System.currentTimeMillis() - startTime;
                CardScannerMonitor.getInstance().reportTiming(CardScannerMonitor.CARDSCANNER_MODEL_DOWNLOADFAILED_COST, spendTime);
                status = 2;
                if (listener != null) {
                    listener.onModelLoadFailed();
                }
            }

        });
    }

    public static void loadModelWithStrategy(DDLoadStrategy strategy, DDLoadCallback listener) {
        DDLoader loadManager = DDLoaderFactory.getLoader(LIB_NAME);
        // With no loader there is no load and no callback.
        if (loadManager != null) {
            loadManager.load(modelName, strategy, listener);
        }
    }

    /**
     * Example: 4, 5 and 0 give the business-license model; 1, or any other type, keeps the
     * identity-card default.
     */
    public static String modelNameForType(int type) {
        String modelName = "edfu_cardscanner_identitycard_edfu";
        switch (type) {
            case 4:
            case 5:
                modelName = "edfu_cardscanner_businesslicense_edfu";
                break;
            case 0:
                modelName = "edfu_cardscanner_businesslicense_edfu";
                break;
        }
        LogUtils2.logInfo(TAG, "model name " + modelName);
        return modelName;
    }

    public interface ModelLoadListener {

        void onModelLoaded(String localPath);

        void onModelLoadFailed();
    }
}
