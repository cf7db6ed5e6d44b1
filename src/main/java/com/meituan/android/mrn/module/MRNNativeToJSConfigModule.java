/*
 * Answers JS configuration checks through blocking synchronous methods, each returning a boolean
 * from a config singleton. Most of the checks key on the bundle name of the MRNInstance bound to
 * this module's React context, which getCurrentMRNInstance supplies.
 */
package com.meituan.android.mrn.module;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.meituan.android.mrn.config.ConfigManager;
import com.meituan.android.mrn.config.JSVarConfig;
import com.meituan.android.mrn.config.MRNConfig;
import com.meituan.android.mrn.config.MsiUtilsConfig;
import com.meituan.android.mrn.engine.MRNInstance;
import com.meituan.android.mrn.utils.MRNUtils;

/**
 * Native向JS层暴露的获取配置信息的方法
 */
@ReactModule(name = MRNNativeToJSConfigModule.MODULE_NAME)
public class MRNNativeToJSConfigModule extends ReactContextBaseJavaModule {

    /**
     * Name under which JS reaches this module.
     */
    public static final String MODULE_NAME = "MRNNativeToJSConfig";


    public MRNNativeToJSConfigModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }


    @NonNull
    @Override
    public String getName() {
        return MODULE_NAME;
    }


    /**
     * 判断当前bundle的jsVar是否应该销毁
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public boolean shouldDestroyJSVar() {
        MRNInstance instance = getCurrentMRNInstance();
        // Without a current instance there is no bundle to check, so the answer is false.
        if (instance != null) {
            return JSVarConfig.getInstance().shouldDestroy(instance.bundleName);
        }
        return false;
    }

    /**
     * 判断当前bundle是否允许上报错误的接口限制
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public boolean shouldReportErrorLimit() {
        // 上报接口限制总开关
        if (MRNConfig.getInstance().isReportErrorLimitEnabled()) {
            // With the global switch on, every bundle gets true without looking up the instance.
            return true;
        }

        MRNInstance instance = getCurrentMRNInstance();
        if (instance != null) {
            return MRNConfig.getInstance().shouldReportErrorLimit(instance.bundleName);
        }
        return false;
    }

    /**
     * 判断当前bundle是否允许使用Msi实现的原MRN的utils api
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public boolean shouldUseMsiImplementedUtilsApi(String apiName) {
        // Both the feature switch and support for the named API must pass before any bundle is
        // considered.
        if (!MsiUtilsConfig.getInstance().isEnabled()) {
            return false;
        }
        if (!MsiUtilsConfig.getInstance().isApiSupported(apiName)) {
            return false;
        }
        String bundleName = null;
        MRNInstance instance = getCurrentMRNInstance();
        if (instance != null) {
            // Falls back to bundleInfo.name when bundleName is empty. With no instance, null is
            // passed on to the config.
            if (TextUtils.isEmpty(instance.bundleName) && instance.bundleInfo != null) {
                bundleName = instance.bundleInfo.name;
            } else {
                bundleName = instance.bundleName;
            }
        }
        return MsiUtilsConfig.getInstance().isUtilsEnabled(bundleName);
    }

    /**
     * Finds the MRNInstance bound to this module's React context, or null.
     */
    @Nullable
    private MRNInstance getCurrentMRNInstance() {
        return MRNUtils.getCurrentInstance(getReactApplicationContext());
    }

    /**
     * 根据配置判断是否执行点击事件
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public boolean shouldExecPressEvent() {
        // Depends only on the global config, not on any bundle.
        return ConfigManager.getInstance().isPressEventEnabled();
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public boolean canUseUnsafeReloadEngine() {
        // Resolves the bundle name the same way as shouldUseMsiImplementedUtilsApi before asking
        // the config.
        String bundleName = null;
        MRNInstance instance = getCurrentMRNInstance();
        if (instance != null) {
            if (TextUtils.isEmpty(instance.bundleName) && instance.bundleInfo != null) {
                bundleName = instance.bundleInfo.name;
            } else {
                bundleName = instance.bundleName;
            }
        }
        return MsiUtilsConfig.getInstance().isUnsafeReloadAllowed(bundleName);
    }
}
