/*
 * Abstraction for running a Runnable task on whatever executor an implementer supplies.
 */
package com.meituan.android.mrn.config;

/**
 * 任务执行器接口定义
 */
public interface RunnableExecutor {

    void execute(Runnable task);
}
