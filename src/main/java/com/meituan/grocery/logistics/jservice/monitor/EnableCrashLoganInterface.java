/*
 * Answers through a boolean whether the crash-logging switch is currently on, with a key constant.
 */
package com.meituan.grocery.logistics.jservice.monitor;

/**
 * crash-logan
 * isCrashLoganEnabled：判断当前logan写入crash的开关是否打开
 */
public interface EnableCrashLoganInterface {
    String CRASH_LOGAN_SWITCH = "crash-logan-switch";

    boolean isCrashLoganEnabled();
}
