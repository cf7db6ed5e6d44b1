/*
 * Declares the async jumpToLauncher bridge method, marked to run on the UI thread and to be
 * extendable; its only input is the callback that reports the result.
 */
package com.meituan.msi.api.jumptolauncher;

import android.support.annotation.NonNull;

import com.meituan.msi.bean.MsiCallback;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;

public interface IJumpToLauncher extends IMsiApi {

    /**
     * 跳转到 Launcher
     *
     * @param callback 对应的async回调
     */
    @MsiApiMethod(name = "jumpToLauncher", onUiThread = true, isExtendable = true)
    void jumpToLauncher(@NonNull MsiCallback callback);
}
