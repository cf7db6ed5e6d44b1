/*
 * Declares one argument-less refresh() call for implementers to define.
 */
package com.sankuai.android.spawn.base;

/**
 * 定义刷新api
 */
public interface Refreshable {
    public void refresh();
}
