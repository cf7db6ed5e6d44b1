package com.meituan.android.privacy.interfaces;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.AnyThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;

/**
 * Both checkPermission overloads are marked for worker threads, so they must stay off the main
 * thread; checkPermissionAsync is the any-thread form. requestPermission needs the UI thread and
 * an Activity. Every register call must be paired with an unregister using the same arguments, or
 * the listener stays registered. Context may be null only in the checkPermission calls.
 */
public interface IPermissionGuard {

    /**
     * 检查调用方是否有权限方法的使用
     *
     * @param permission 权限方法名
     * @param businessId 业务方id
     * @return 调用授权状态
     */
    @WorkerThread
    int checkPermission(@Nullable Context context, String permission, String businessId);

    /**
     * 异步检查调用方是否有权限方法的使用
     *
     * @param permission 权限方法名
     * @param businessId 业务方id
     * @param callback   检测回调
     */
    @AnyThread
    void checkPermissionAsync(@Nullable Context context, String permission, String businessId, @NonNull PermissionCallback callback);

    /**
     * 弹框申请权限
     *
     * @param activity
     * @param permission 权限方法名
     * @param businessId 业务方id
     * @param callback   检测回调
     */
    @UiThread
    void requestPermission(@NonNull Activity activity, String permission, String businessId, PermissionCallback callback);

    /**
     * 注册权限授予监听，需要调用unregisterPermissionGrantListener反注册
     *
     * @param pageKey  页面标识
     * @param listener 监听回调
     */
    @AnyThread
    void registerPermissionGrantListener(@NonNull String pageKey, @NonNull PermissionCallback listener);

    /**
     * 反注册，需要与注册的入参保持一致
     *
     * @param pageKey  页面标识
     * @param listener 监听回调
     */
    @AnyThread
    void unregisterPermissionGrantListener(@NonNull String pageKey, @NonNull PermissionCallback listener);


    /**
     * 设置屏蔽状态
     */
    @AnyThread
    void setPrivacyMode(@NonNull Context context, boolean isNeedPrivacyEnd);

    /**
     * 获取屏蔽状态的接口
     *
     * @return 屏蔽状态
     */
    @AnyThread
    boolean isPrivacyMode(@NonNull Context context);

    /**
     * 注册屏蔽状态监听，需要与unregisterPrivacyModeListener的入参保持一致
     *
     * @param privacyModeEvents 屏蔽状态监听
     */
    @AnyThread
    boolean registerPrivacyModeListener(@NonNull Context context, @NonNull PrivacyModeListener privacyModeEvents);

    /**
     * 反注册屏蔽监听
     *
     * @param privacyModeEvents 屏蔽状态监听
     */
    @AnyThread
    void unregisterPrivacyModeListener(@NonNull Context context, @NonNull PrivacyModeListener privacyModeEvents);

    /**
     * 检查调用方是否有权限方法的使用
     *
     * @param context     调用上下文
     * @param permission  权限方法名
     * @param businessId  业务方id
     * @param useCallback 是否使用回调
     * @return 调用授权状态
     */
    @WorkerThread
    int checkPermission(@Nullable Context context, String permission, String businessId, boolean useCallback);

}
