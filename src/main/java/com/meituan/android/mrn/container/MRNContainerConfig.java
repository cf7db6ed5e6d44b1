package com.meituan.android.mrn.container;

import android.support.annotation.Keep;

/**
 * 发送给容器的参数
 */
@Keep
public class MRNContainerConfig {
    // 软键盘模式
    public Integer softInputMode;

    // 状态栏的颜色
    public String statusBarColor;

    /**
     * MRN 是否使用跟随手机系统字号的配置
     */
    public Boolean useSystemFontConfiguration;
}
