/*
 * Runs local card inspection and recognition for one detect type, loading the native library and
 * then the model before inspections can run. reset() starts the asynchronous load, and its
 * callbacks move a volatile state from loading to loaded or failed and wake threads parked on
 * stateLock. inspect and inspectFrame wrap their image in an InspectContext and dispatch on that
 * state: they inspect at once, block the calling thread until loading ends, or report failure.
 * Inspection results pass through this object's onInspect to the most recent caller's callback,
 * while recognition runs on an executor and its results are forwarded the same way.
 */
package com.meituan.android.edfu.cardscanner.detector;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.android.edfu.cardscanner.constants.ResultCodes;
import com.meituan.android.edfu.cardscanner.inspect.BaseInspectTask;
import com.meituan.android.edfu.cardscanner.inspect.InspectContext;
import com.meituan.android.edfu.cardscanner.inspect.InspectTaskFactory;
import com.meituan.android.edfu.cardscanner.inspect.multiinspect.FloatValue;
import com.meituan.android.edfu.cardscanner.inspect.multiinspect.InspectCallback;
import com.meituan.android.edfu.cardscanner.inspect.multiinspect.LocalAlgorithm;
import com.meituan.android.edfu.cardscanner.inspect.multiinspect.MultiInspectResult;
import com.meituan.android.edfu.cardscanner.model.CardScannerModelManager;
import com.meituan.android.edfu.cardscanner.model.LoadProgressListener;
import com.meituan.android.edfu.cardscanner.model.ScannerTypes;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeCallback;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeTask;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeTaskFactory;
import com.meituan.android.edfu.cardscanner.utils.BitmapUtils2;
import com.meituan.android.edfu.cardscanner.utils.LogUtils2;
import com.meituan.android.edfu.edfucamera.argorithm.FrameData;
import com.sankuai.android.jarvis.Jarvis;

import java.util.List;

public class DetectProcessorImpl implements DetectionEngine, InspectCallback, RecognizeCallback {

    private static final String TAG = "ProcessorImpl";

    private static final int STATE_LOADING = 0;
    private static final int STATE_LOADED = 1;
    private static final int STATE_FAILED = -1;
    /**
     * Written by the load callbacks without holding stateLock and read by inspecting threads,
     * hence volatile; only the callbacks passed from reset() move it away from STATE_LOADING.
     */
    private volatile int state = STATE_LOADING; // 0: loading; 1: loaded; -1: failed

    /**
     * Monitor that BlockingInspectTask waits on and notifyLoaded signals.
     */
    private final Object stateLock = new Object();

    private BaseInspectTask<?> inspector;
    private final LoadProgressListener modelCallback;
    /**
     * Replaced on every dispatchInspect call and read by onInspect, so results go to whichever
     * callback was set last.
     */
    private InspectCallback inspectCallback;
    private RecognizeTask recognizer;
    private RecognizeCallback recognizeCallback;
    private final int detectType;

    /**
     * Both tasks are built eagerly with this object as their callback, but nothing loads until
     * reset(); until a load callback runs, state stays STATE_LOADING, so inspecting a supported
     * type blocks the caller.
     */
    public DetectProcessorImpl(int detectType, @Nullable LoadProgressListener listener) {
        this.detectType = detectType;
        this.modelCallback = listener;
        inspector = InspectTaskFactory.create(detectType, this);
        recognizer = RecognizeTaskFactory.create(detectType, this);
    }

    /**
     * Called only after state has left STATE_LOADING, so a woken thread leaves its wait loop and
     * runs the inspection if loading succeeded. notifyAll() wakes every waiter.
     */
    private void notifyLoaded() {
        synchronized (stateLock) {
            stateLock.notifyAll();
        }
    }

    @Override
    public void reset() {
        // Unsupported types start no load; inspect calls for them are answered with code 1 before
        // state is consulted.
        if (!ScannerTypes.isSupportedType(detectType)) {
            LogUtils2.logInfo(TAG, "no need to load library or model!!!");
            return;
        }
        if (modelCallback != null) {
            modelCallback.onLoadStart();
        }
        // Loading is chained: the library callback starts the model load only when the library
        // loaded.
        CardScannerModelManager.getInstance().loadLibrary(detectType, this::onLibraryLoaded);
    }

    /**
     * The boolean parameter shadows the state field, so the field is written through this.state
     * below.
     */
    private void onLibraryLoaded(boolean state, String libName) {
        LogUtils2.logInfo(TAG, "library:" + libName + " load " + (state ? "SUCCESS" : "FAILED"));
        if (state) {
            CardScannerModelManager.getInstance().loadModel(detectType, this::onModelLoaded);
        } else {
            this.state = STATE_FAILED;
            if (modelCallback != null) {
                modelCallback.onLoadComplete(false);
            }
            notifyLoaded();
        }
    }

    private void onModelLoaded(boolean state, String modelType, String modelVersion) {
        LogUtils2.logInfo(TAG, "model:" + modelType + " load " + (state ? "SUCCESS" : "FAILED"));
        if (state) {
            // The inspector and recognizer are ready before the state says so (a caller that sees
            // STATE_LOADED inspects at once), and the state is set before the listener and
            // notifyLoaded run, so anything they trigger already sees the engine as loaded.
            inspector.setName(modelVersion);
            inspector.loadModel();
            recognizer.init();
            this.state = STATE_LOADED;
            if (modelCallback != null) {
                modelCallback.onLoadComplete(true);
            }
            LogUtils2.logInfo(TAG, "library and model load success");
            notifyLoaded();
        } else {
            this.state = STATE_FAILED;
            if (modelCallback != null) {
                modelCallback.onLoadComplete(false);
            }
            LogUtils2.logInfo(TAG, "model load failed!!!");
            notifyLoaded();
        }
    }

    @Override
    public void inspect(Bitmap data, float[] corners, @NonNull List<LocalAlgorithm> inspectItems, List<FloatValue> floatParams, InspectCallback callback) {
        if (!ScannerTypes.isSupportedType(detectType)) {
            reportModelUnavailable(callback);
            return;
        }
        InspectContext context = new InspectContext();
        // The bitmap is converted to a frame at its own size rather than scaled.
        context.algorithm = BitmapUtils2.bitmapToFrameNoResize(data);
        context.corners = corners;
        dispatchInspect(context, inspectItems, floatParams, callback);
    }

    @Override
    public void inspectFrame(FrameData frame, float[] corners, @NonNull List<LocalAlgorithm> inspects, List<FloatValue> floatParams, InspectCallback callback) {
        if (!ScannerTypes.isSupportedType(detectType)) {
            reportModelUnavailable(callback);
            return;
        }
        InspectContext context = new InspectContext();
        context.algorithm = frame;
        context.corners = corners;
        dispatchInspect(context, inspects, floatParams, callback);
    }

    /**
     * Both the loaded and the loading branch inspect on the calling thread; in the loading branch
     * the caller stays blocked inside BlockingInspectTask until a load callback changes state.
     */
    private void dispatchInspect(InspectContext context, List<LocalAlgorithm> currentInspects, List<FloatValue> floatParams, InspectCallback callback) {
        inspectCallback = callback; // inspect result callback
        if (state == STATE_LOADING) {
            new BlockingInspectTask(context, currentInspects, floatParams).run();
        } else if (state == STATE_LOADED) {
            new ReadyInspectTask(context, currentInspects, floatParams).run();
        } else if (state == STATE_FAILED) {
            // Unlike the other branches, this failure result goes straight to this call's callback
            // rather than through onInspect.
            callback.onInspect(loadFailedResult());
        }
    }

    private MultiInspectResult loadFailedResult() {
        // Both the immediate failure branch and the post-wait failure path deliver this same -1
        // result.
        MultiInspectResult result = new MultiInspectResult();
        result.code = -1;
        result.message = ResultCodes.getMessage(-1);
        return result;
    }

    @Override
    public void recognize(Bitmap data, RecognizeCallback callback) {
        recognizeCallback = callback;
        // A recognizer is created and initialised here only when the constructor's factory call
        // returned null.
        if (recognizer == null) {
            recognizer = RecognizeTaskFactory.create(detectType, this);
            recognizer.init();
        }
        recognizer.setImage(data);
        // Recognition runs asynchronously on the shared executor; its result comes back through
        // onRecognize.
        Jarvis.obtainExecutor().execute(recognizer);
    }

    @Override
    public void destroy() {
        // Listeners on the shared model manager are cleared before the inspector is released and
        // any running recognition is cancelled.
        CardScannerModelManager.getInstance().clearListeners();
        if (inspector != null) {
            inspector.release();
        }
        if (recognizer != null) {
            recognizer.cancel();
        }
    }

    private void reportModelUnavailable(InspectCallback callback) {
        MultiInspectResult result = new MultiInspectResult();
        // Code 1 marks an unsupported type, distinct from the -1 that a failed load yields.
        result.code = 1;
        result.message = "local model is not available for this type!!!";
        callback.onInspect(result);
    }

    @Override
    public void onRecognize(RecognizeResult result) {
        if (recognizeCallback != null) {
            recognizeCallback.onRecognize(result);
        }
    }

    @Override
    public void onInspect(MultiInspectResult result) {
        if (inspectCallback != null) {
            inspectCallback.onInspect(result);
        }
    }

    /**
     * Used only once loading has succeeded, so context and algorithms are applied at construction
     * and run() inspects synchronously.
     */
    private class ReadyInspectTask implements Runnable {

        ReadyInspectTask(InspectContext context, List<LocalAlgorithm> currentInspects, List<FloatValue> floatParams) {
            inspector.setContext(context);
            inspector.setAlgorithms(currentInspects, floatParams);
        }

        @Override
        public void run() {
            inspector.run();
        }
    }

    /**
     * Applies the algorithms at once but the context only after the wait, then runs the inspector
     * on the same thread that waited.
     */
    private class BlockingInspectTask implements Runnable {

        private final InspectContext context;

        BlockingInspectTask(InspectContext context, List<LocalAlgorithm> currentInspects, List<FloatValue> floatParams) {
            this.context = context;
            inspector.setAlgorithms(currentInspects, floatParams);
        }

        @Override
        public void run() {
            while (state == STATE_LOADING) {
                try {
                    synchronized (stateLock) {
                        LogUtils2.logInfo(TAG, "block to load model");
                        // Re-checking while holding the lock keeps a notifyAll, which also needs
                        // the lock, from landing between this check and wait(); the outer loop
                        // repeats the wait if state is still loading after a wake-up.
                        if (state == STATE_LOADING) {
                            stateLock.wait();
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // On interrupt the wait ends. Unless the model is loaded by then, nothing runs
                    // and no result is delivered; a failed load delivers -1.
                    break;
                }
            }
            //已加载模型成功
            if (state == STATE_LOADED) {
                // The context is applied only here, once loading is known to have succeeded.
                inspector.setContext(context);
                inspector.run();
            } else if (state == STATE_FAILED) {
                onInspect(loadFailedResult());
            }
        }
    }
}
