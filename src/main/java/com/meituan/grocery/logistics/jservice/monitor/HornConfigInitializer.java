/*
 * Declares one initialisation hook that takes the Android Application, plus a string key constant.
 */
package com.meituan.grocery.logistics.jservice.monitor;

import android.app.Application;

/**
 * 支持Horn初始化
 * initialize：支持Horn初始化
 */
public interface HornConfigInitializer {
    String HORN = "horn";

    void initialize(Application application);
}
