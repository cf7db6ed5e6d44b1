package com.meituan.android.privacy.interfaces;

import android.support.annotation.AnyThread;

/**
 * The callback may run on any thread, so implementations must not assume the main thread.
 */
public interface PrivacyModeListener {

    /**
     * 屏蔽状态发生变更时触发此接口
     *
     * @param isPrivacyMode 当前是否为全屏蔽状态
     * @return 当前是否进行自行处理
     */
    @AnyThread
    boolean onPrivacyModeChanged(boolean isPrivacyMode);
}
