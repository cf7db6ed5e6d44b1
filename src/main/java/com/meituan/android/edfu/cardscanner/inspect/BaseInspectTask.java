/*
 * Base Runnable for one detection step. A subclass supplies nativeInit, detect and release, and
 * run() passes the detect result through the Inspector to a weakly held callback. Callers set the
 * name, context and algorithms, then call loadModel before run so nativeHandle is filled in, and
 * call release when done. Load time is reported to CardScannerMonitor under a success or failure
 * key.
 */
package com.meituan.android.edfu.cardscanner.inspect;

import android.support.annotation.NonNull;

import com.meituan.android.edfu.cardscanner.inspect.multiinspect.FloatValue;
import com.meituan.android.edfu.cardscanner.inspect.multiinspect.InspectCallback;
import com.meituan.android.edfu.cardscanner.inspect.multiinspect.LocalAlgorithm;
import com.meituan.android.edfu.cardscanner.inspect.multiinspect.MultiInspectResult;
import com.meituan.android.edfu.cardscanner.tools.CardScannerMonitor;
import com.meituan.android.edfu.cardscanner.utils.LogUtils2;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * @param <T> 算法返回结果
 */
public abstract class BaseInspectTask<T> implements Runnable {
    /**
     * Resolved at runtime, so logs carry the concrete subclass name rather than the base class.
     */
    protected final String tag = this.getClass().getSimpleName();
    protected String name;
    protected int taskType;
    protected InspectContext context;
    protected List<LocalAlgorithm> localAlgorithms;
    protected List<FloatValue> multiAlgorithms;
    /**
     * Zero means no native object; loadModel sets it from nativeInit.
     */
    protected long nativeHandle;

    private final Inspector<T> inspector;
    /**
     * Held weakly so the task does not keep the callback alive; once it is collected, results are
     * dropped silently.
     */
    private final WeakReference<InspectCallback> listener;

    protected BaseInspectTask(int taskType, @NonNull Inspector<T> inspector,
                              @NonNull InspectCallback listener) {
        this.taskType = taskType;
        this.inspector = inspector;
        this.listener = new WeakReference<>(listener);
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 添加算法执行所需上下文
     *
     * @param context
     */
    public void setContext(InspectContext context) {
        this.context = context;
    }

    /**
     * 添加算法执行检查职责
     *
     * @param localAlgorithms 本地算法
     * @param multiAlgorithms 透传算法
     */
    public void setAlgorithms(List<LocalAlgorithm> localAlgorithms, List<FloatValue> multiAlgorithms) {
        this.localAlgorithms = localAlgorithms;
        this.multiAlgorithms = multiAlgorithms;
    }

    public void loadModel() {
        // Times nativeInit and counts a zero handle as failure; for example, a zero return after
        // 40 ms reports 40 under cardscanner_model_loadfailed_cost.
        long startTime = System.currentTimeMillis();
        nativeHandle = nativeInit();
        long spendTime = System.currentTimeMillis() - startTime;
        boolean success = nativeHandle != 0;
        String key;
        if (success) {
            key = "cardscanner_model_loadsuccess_cost";
        } else {
            key = "cardscanner_model_loadfailed_cost";
        }
        CardScannerMonitor.getInstance().reportTiming(key, spendTime);
        LogUtils2.logInfo(tag, "initNative loadmodel costTime " + spendTime);
    }

    @Override
    public void run() {
        // Detect, inspect and the callback all run on the thread that executes this Runnable. The
        // inspector is called even when detect returns null, so every inspector must accept null.
        T detectResult = detect();
        MultiInspectResult result = inspector.inspect(detectResult);
        InspectCallback callback = listener.get();
        if (callback != null) {
            callback.onInspect(result);
        }
    }

    /**
     * 模型|算法加载成功后ptr句柄存储
     *
     * @return nativePtr
     */
    protected abstract long nativeInit();

    /**
     * 调用native识别结果
     *
     * @return
     */
    protected abstract T detect();

    /**
     * 释放当前nativePtr
     */
    public abstract void release();

}
