/*
 * Wraps the native card detector in a shared instance that loads the CardScanner library, loads a
 * model per business type and turns camera frames into ScanResults. init stores the config and,
 * when the type's model is missing, asks ModelManager for it; the listener then calls initNative
 * to build the native handle and reports the outcome to the registered ModelLoadedCallback.
 * processImage returns null until that handle exists, and release frees it and drops the shared
 * instance.
 */
package com.meituan.android.edfu.cardscanner.detector;

import android.graphics.Bitmap;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.meituan.android.edfu.cardscanner.config.RecognizeConfig;
import com.meituan.android.edfu.cardscanner.constants.ResultCodes;
import com.meituan.android.edfu.cardscanner.detector.entity.ScanResult;
import com.meituan.android.edfu.cardscanner.detector.jni.JNICardDetect;
import com.meituan.android.edfu.cardscanner.tools.CardScannerMonitor;
import com.meituan.android.edfu.cardscanner.tools.ImageStorage;
import com.meituan.android.edfu.cardscanner.tools.ModelManager;
import com.meituan.android.edfu.cardscanner.utils.BitmapUtils2;
import com.meituan.android.edfu.cardscanner.utils.LogUtils2;
import com.meituan.android.loader.DynLoader;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 本地识别卡类型包装类，主要用于识别卡类型
 */
@Keep
public class LocalCardProcessor extends CardDetector {

    private static final String TAG = LocalCardProcessor.class.getSimpleName();
    public static LocalCardProcessor mLocalCardProcessor = null;
    private boolean isLibraryLoaded = false;
    private boolean needSaveImage = false;
    //used to judge load model
    private String mLoadedModelName;
    private ModelLoadedCallback mModelLoadedCallback;
    /**
     * Business id from the config; passed to the native detector and set as each result's scan
     * type.
     */
    private int mType = 0;
    private RecognizeConfig mRecognizeConfig;
    /**
     * Native detector handle; 0 means none.
     */
    private long nativeHandler;

    /**
     * Values of 0 or less are dropped; keys 0, 1 and 2 report to the detect, reflect and blur
     * timings, and other keys are only logged. For example (2, 35) reports 35 as blur time and (5,
     * 35) only logs.
     */
    public void onStateChange(int key, int timing) {
        if (timing <= 0) {
            return;
        }

        LogUtils2.logInfo(TAG, "onStateChange code: " + key + " cost: " + timing);
        switch (key) {
            case 0:
                CardScannerMonitor.getInstance().reportTiming("cardscanner_frame_detect_time", timing);
                break;
            case 1:
                CardScannerMonitor.getInstance().reportTiming("cardscanner_frame_reflect_time", timing);
                break;
            case 2:
                CardScannerMonitor.getInstance().reportTiming("cardscanner_frame_blur_time", timing);
        }
    }

    /**
     * Creates the instance on first call, and again after release clears it.
     */
    public static LocalCardProcessor getInstance() {
        if (null == mLocalCardProcessor) {
            mLocalCardProcessor = new LocalCardProcessor();
        }
        return mLocalCardProcessor;
    }

    /**
     * Loads only when DynLoader reports CardScanner available; otherwise returns false, and the
     * next call tries again.
     */
    public boolean loadLibrary() {
        if (!isLibraryLoaded) {
            if (DynLoader.available("CardScanner", 1)) {
                isLibraryLoaded = DynLoader.load("CardScanner");
                LogUtils2.logInfo(TAG, "DynLoader load success :" + isLibraryLoaded);
            }
        } else {
            LogUtils2.logInfo(TAG, "CardScanner so has already load success");
        }
        return isLibraryLoaded;
    }

    @Override
    public boolean init(RecognizeConfig config) {
        mType = config.getBusinessId();
        mRecognizeConfig = config;
        boolean isLoadLibrary = getInstance().loadLibrary();

        // Skips the request when the library failed or the model is already loaded, and then no
        // ModelLoadedCallback fires for this call.
        if (isLoadLibrary && !isModelLoaded(mType)) {//first time
            LogUtils2.logInfo(TAG, "init mType: " + mType);
            // The listener may run before or after init returns, so register the
            // ModelLoadedCallback first or the outcome may be missed.
            ModelManager.getInstance().loadModelForType(mType, new ModelManager.ModelLoadListener() {
                @Override
                public void onModelLoaded(String modelFile) {
                    boolean type = initNative(modelFile, mType);
                    if (mModelLoadedCallback != null) {
                        mModelLoadedCallback.onModelLoaded(type);
                    }
                }

                @Override
                public void onModelLoadFailed() {
                    if (mModelLoadedCallback != null) {
                        mModelLoadedCallback.onModelLoaded(false);
                    }
                }
            });
        } else {
            LogUtils2.logWarning(TAG, "no need download model isLibraryLoaded: " + isLoadLibrary);
        }
        // Always true; the load result comes only through ModelLoadedCallback.
        return true;
    }

    /**
     * Under this object's lock, keeps the handle if the type's model is loaded; otherwise frees
     * the old handle, so only one is held, and builds a new one from the model file.
     */
    public boolean initNative(String name, int type) {
        synchronized (this) {
            boolean result;
            mType = type;
            long start = System.currentTimeMillis();

            if (!isModelLoaded(type)) {
                objFree();
                nativeHandler = JNICardDetect.objInit(name, mType, this);
                LogUtils2.logInfo(TAG, "initNative loadModel nativeHandler " + nativeHandler + " type " + mType);
                if (nativeHandler != 0) {
                    // Recording the name makes isModelLoaded(type) true later, so init and
                    // initNative skip reloading.
                    mLoadedModelName = ModelManager.modelNameForType(type);
                    LogUtils2.logDebug(TAG, "firstTime call initNative load mLoadedModelName: " + mLoadedModelName);
                    result = true;
                } else {
                    result = false;
                }
                // Milliseconds from entry, reported under the success or failure metric.
                long cost = System.currentTimeMillis() - start;
                if (result) {
                    CardScannerMonitor.getInstance().reportTiming("cardscanner_model_loadsuccess_cost", cost);
                } else {
                    CardScannerMonitor.getInstance().reportTiming("cardscanner_model_loadfailed_cost", cost);
                }
                LogUtils2.logInfo(TAG, "initNative loadmodel costTime " + cost);
            } else {
                LogUtils2.logInfo(TAG, "initNative not loadModel type " + mType + " nativeHandler " + nativeHandler);
                result = true;
            }
            return result;
        }
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    /**
     * Resetting the flag makes the next loadLibrary call DynLoader.load again, and the empty name
     * makes isModelLoaded false for every type; references already held still point to this
     * released object.
     */
    @Override
    public void release() {
        LogUtils2.logDebug(TAG, "release");
        objFree();
        if (isLibraryLoaded) {
            isLibraryLoaded = false;
        }
        mLoadedModelName = "";
        mLocalCardProcessor = null;
    }

    @Override
    public ScanResult processImage(DetectInput image) {
        if (image.frame != null) {
            LogUtils2.logInfo(TAG, "processImage size: " + image.frame.width + "," + image.frame.height + " format: " + image.frame.format);
        }

        // Only frame is read: an input with just frameData, a frame without data, or no handle
        // yields null.
        if (nativeHandler == 0 || image.frame == null || image.frame.data == null) {
            LogUtils2.logWarning(TAG, "nativeHandler == 0");
            return null;
        }

        com.meituan.android.edfu.cardscanner.detector.entity.ScanResult scanResult;

        float[] points = image.points;
        // Supplied points pass through at any length; only a null array becomes five -1 values.
        if (points == null) {// default points when none are given
            points = new float[5];
            for (int i = 0; i < 5; i++) {
                points[i] = -1;
            }
        }

        // Runs the native detector on the raw frame bytes, with their size, rotation and format, for
        // this type; threshold 0 leaves the library's own.
        DetectResult detectResult = JNICardDetect.detect(nativeHandler, image.frame.data, image.frame.width, image.frame.height, image.frame.rotation, image.frame.format, mType, "", 0, points);

        if (needSaveImage) {
            if (!(detectResult.resultCode == ResultCodes.RESULT_NO_OBJECT ||
                    detectResult.resultCode == ResultCodes.RESULT_SUCCESS)) {
                String name = "/sdcard/" + System.currentTimeMillis() + "_";
                for (int i = 0; i < points.length; i++) {
                    name = name + points[i] + "_";
                }
                name = name + detectResult.resultCode;
                name = name + ".raw";
                LogUtils2.logInfo(TAG, "processImage name: " + name);
                ImageStorage.getInstance().writeBytesToFile(image.frame.data, name);
            }
        }

        scanResult = new ScanResult();
        scanResult.setScanType(mType);

        if (detectResult != null) {
            if (detectResult.resultCode != ResultCodes.RESULT_NO_OBJECT) {
                LogUtils2.logDebug(TAG, "resultCode: " + detectResult.resultCode);
            }
            // Null for codes with no ResultCodes message.
            scanResult.setResultCode(detectResult.resultCode);
            scanResult.setResultMessage(ResultCodes.getMessage(detectResult.resultCode));

            //add debug info log
            if (mRecognizeConfig != null && mRecognizeConfig.isShowHelp()) {
                String message = "";
                for (int i = 0; i < points.length; i++) {
                    message = message + points[i] + "_";
                }
                message = message + detectResult.resultCode;
                LogUtils2.logDebug(TAG, "processImage message: " + message);
                scanResult.setResultMessage(message);
            }

            // Crop bytes are read as ARGB_8888, 4 bytes a pixel, so a 100 by 60 crop needs 24,000
            // bytes; copyPixelsFromBuffer throws if there are fewer.
            if (detectResult.resultCode == ResultCodes.RESULT_SUCCESS && detectResult.crop != null) {
                ByteBuffer buffer = ByteBuffer.wrap(detectResult.crop);
                buffer.rewind();

                Bitmap bmp = Bitmap.createBitmap(detectResult.width, detectResult.height, Bitmap.Config.ARGB_8888);
                bmp.copyPixelsFromBuffer(buffer);
                scanResult.setImage(bmp);
            } else {
                // Every other outcome carries the whole frame as a Bitmap, or null if conversion
                // throws IOException.
                Bitmap bmp = null;
                try {
                    bmp = BitmapUtils2.frameToBitmap(image.frame);
                } catch (IOException e) {
                    LogUtils2.logWarning(TAG, "e :" + e.getLocalizedMessage());
                }
                scanResult.setImage(bmp);
            }
        } else {
            // A null native result becomes ERR_SDK_INTERNAL (1009).
            scanResult.setResultCode(ResultCodes.ERR_SDK_INTERNAL);
            scanResult.setResultMessage(ResultCodes.getMessage(ResultCodes.ERR_SDK_INTERNAL));
            LogUtils2.logWarning(TAG, "detectResult == null");
        }

        return scanResult;
    }


    /**
     * One slot; a new registration replaces the old one, and unregister clears it whatever is
     * passed.
     */
    public void registerModelLoadedCallback(ModelLoadedCallback callback) {
        mModelLoadedCallback = callback;
    }

    public void unregisterModelLoadedCallback(ModelLoadedCallback callback) {
        mModelLoadedCallback = null;
    }

    private void objFree() {
        LogUtils2.logDebug(TAG, "objFree nativeHandler: " + nativeHandler);
        if (nativeHandler != 0) {
            JNICardDetect.objFree(nativeHandler);
            nativeHandler = 0;
        }
    }

    /**
     * Case-insensitive match of the type's model name against the last loaded one; a null or empty
     * loaded name, as after release, gives false.
     */
    public boolean isModelLoaded(int type) {
        String shouldLoadModel = ModelManager.modelNameForType(type);
        boolean loaded;

        if (!TextUtils.isEmpty(mLoadedModelName) &&
                shouldLoadModel.equalsIgnoreCase(mLoadedModelName)) {
            loaded = true;
            LogUtils2.logInfo(TAG, "model " + shouldLoadModel + "  loaded " + loaded);
        } else {
            loaded = false;
            LogUtils2.logWarning(TAG, "model " + shouldLoadModel + " not loaded !!!");
        }
        return loaded;
    }

    public interface ModelLoadedCallback {
        void onModelLoaded(boolean success);
    }
}
